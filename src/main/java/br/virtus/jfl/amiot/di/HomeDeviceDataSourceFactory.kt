/*
 * Builds the local home-device data source for Koin by combining the scope's
 * ApplicationDataProvider with the home action device DAO taken from AppDatabase.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.AppDatabase
import br.virtus.jfl.amiot.data.datasource.HomeDeviceDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeDeviceDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val dataProvider: ApplicationDataProvider = scope.get()
        // The database comes from the application instance, not from the scope, and this line
        // throws if that instance is null.
        val dao = AppDatabase.getAppDataBase(AMApplication.instance!!).homeActionDeviceDao()
        return HomeDeviceDataSourceImpl(dataProvider, dao)
    }
}
