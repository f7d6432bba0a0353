/*
 * Koin definition that builds a WifiFormViewModel with no dependencies and ignores the
 * ParametersHolder.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val wifiFormViewModelDefinition: Scope.(ParametersHolder) -> WifiFormViewModel =
    {
        WifiFormViewModel()
    }
