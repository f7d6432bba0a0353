/*
 * Builds CFTVRepositoryImpl for Koin from four data sources looked up in the resolving scope: one
 * cloud, one remote, and two Hikvision ones (local and remote). The call parameters go unused.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.repository.CFTVRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CftvRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // All four lookups pass no qualifier, so each dependency must have a default binding of
        // exactly that type. A missing one aborts construction of the repository.
        return CFTVRepositoryImpl(
            scope.get<CloudCFTVDataSource>(
                null,
                null
            ), scope.get<RemoteCFTVDataSource>(
                null,
                null
            ), scope.get<LocalCFTVHikvisionDataSource>(
                null,
                null
            ), scope.get<RemoteCFTVHikvisionDataSource>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: CftvRepositoryProvider = CftvRepositoryProvider()
    }
}
