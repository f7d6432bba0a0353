package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindDeviceViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The unbind screen's view model (UnbindCFTVDeviceFragment injects this fuller form of
 * UnbindViewModel): its use cases, with the requests run on the IO dispatcher as UnbindViewModel's
 * context does.
 */
internal val UnbindDeviceViewModelFactory: (Scope, ParametersHolder) -> UnbindDeviceViewModel =
    { scope: Scope, _: ParametersHolder ->
        UnbindDeviceViewModel(
            scope.get<UnbindDeviceUseCase>(),
            scope.get<SignOutUseCase>(),
            Dispatchers.IO
        )
    }
