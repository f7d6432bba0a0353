/*
 * Assembles CFTVSdkProviderImpl for Koin from three collaborators taken from the resolving scope:
 * the application data provider plus the remote and auth CFTV data sources.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.AuthCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.CFTVSdkProviderImpl
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CFTVSdkProviderProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Arguments are positional, so they follow the constructor's order, and the three lookups
        // run again on every invocation of this provider.
        return CFTVSdkProviderImpl(
            scope.get<ApplicationDataProvider>(
                null,
                null
            ), scope.get<RemoteCFTVDataSource>(
                null,
                null
            ), scope.get<AuthCFTVDataSource>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: CFTVSdkProviderProvider = CFTVSdkProviderProvider()
    }
}
