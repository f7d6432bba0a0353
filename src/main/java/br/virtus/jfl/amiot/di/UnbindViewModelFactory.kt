/*
 * Creates an UnbindViewModel from an unbind-device use case and a sign-out use case, both resolved
 * from the supplied Koin scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UnbindViewModelFactory: (Scope, ParametersHolder) -> UnbindViewModel =
    { scope: Scope, _: ParametersHolder ->
        UnbindViewModel(
            scope.get<UnbindDeviceUseCase>(),
            scope.get<SignOutUseCase>()
        )
    }
