/*
 * Returns a new DeviceListViewModel with no dependencies, reading neither the scope nor the
 * parameters holder it receives.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceListViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceListViewModelFactory :
    (Scope, ParametersHolder) -> DeviceListViewModel {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = DeviceListViewModel()
}
