/*
 * Produces a BiometricViewModel that takes no constructor arguments, so the Koin scope given to
 * invoke is never consulted.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.settings.BiometricViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BiometricViewModelFactory :
    (Scope, ParametersHolder) -> BiometricViewModel {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BiometricViewModel()
}
