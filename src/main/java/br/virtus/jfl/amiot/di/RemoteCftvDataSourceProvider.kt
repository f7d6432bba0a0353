/*
 * Koin definition that creates RemoteCFTVDataSourceImpl from the application data provider and the
 * cloud IoT API, each taken from the resolving scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RemoteCftvDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The order of the two gets must match the constructor's parameter order. Each resolves
        // the default, unqualified binding of its type.
        return RemoteCFTVDataSourceImpl(
            scope.get<ApplicationDataProvider>(
                null,
                null
            ), scope.get<ActiveCloudIotApi>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: RemoteCftvDataSourceProvider = RemoteCftvDataSourceProvider()
    }
}
