/*
 * Produces a WifiStepViewModel with no constructor arguments, so invoke needs nothing from the
 * Koin scope or parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.bluetooth.WifiStepViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WifiStepViewModelFactory :
    (Scope, ParametersHolder) -> WifiStepViewModel {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = WifiStepViewModel()
}
