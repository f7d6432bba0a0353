/*
 * Koin definition that builds CloudCFTVDataSourceImpl from a session manager and an id-token
 * service, both resolved from the scope with no qualifier or parameters.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSourceImpl
import br.virtus.jfl.amiot.data.service.IdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CloudCftvDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // This get goes through Koin rather than a static call, so the session manager is whatever
        // the scope binds for that type.
        return CloudCFTVDataSourceImpl(
            scope.get<CognitoSessionManager>(
                null,
                null
            ), scope.get<IdTokenService>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: CloudCftvDataSourceProvider = CloudCftvDataSourceProvider()
    }
}
