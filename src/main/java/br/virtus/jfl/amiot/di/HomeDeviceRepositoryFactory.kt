/*
 * Assembles the home-device repository for Koin from four pieces resolved in the scope: the local
 * and cloud home-device data sources, the ApplicationDataProvider and the HomeDeviceService.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CloudHomeDeviceDataSource
import br.virtus.jfl.amiot.data.datasource.HomeDeviceDataSource
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepositoryImpl
import br.virtus.jfl.amiot.data.service.HomeDeviceService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeDeviceRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The data sources are resolved by their interface types, so a definition bound to each
        // interface must be registered or resolution fails.
        val dataSourceLocal: HomeDeviceDataSource = scope.get()
        val dataSourceCloud: CloudHomeDeviceDataSource = scope.get()
        val dataProvider: ApplicationDataProvider = scope.get()
        val homeDeviceService: HomeDeviceService = scope.get()
        return HomeDeviceRepositoryImpl(dataSourceLocal, dataSourceCloud, dataProvider, homeDeviceService)
    }
}
