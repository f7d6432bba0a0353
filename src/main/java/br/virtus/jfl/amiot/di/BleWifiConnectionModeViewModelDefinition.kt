/*
 * Supplies a Koin definition lambda that builds a BleWifiConnectionModeViewModel with no injected
 * dependencies, ignoring the parameters holder.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val bleWifiConnectionModeViewModelDefinition: Scope.(ParametersHolder) -> BleWifiConnectionModeViewModel =
    {
        BleWifiConnectionModeViewModel()
    }
