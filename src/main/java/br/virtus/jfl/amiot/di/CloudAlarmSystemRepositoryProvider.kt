/*
 * Koin definition for CloudAlarmSystemRepositoryImpl that combines the Cognito session manager
 * with two scope-resolved services.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.datasource.MigrateAlarmStationsDataSource
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepositoryImpl
import br.virtus.jfl.amiot.data.service.IdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CloudAlarmSystemRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The session manager comes from its static accessor rather than from the scope, so a
        // CognitoSessionManager binding registered in Koin does not affect this instance. The
        // other two arguments are resolved normally.
        return CloudAlarmSystemRepositoryImpl(
            CognitoSessionManager.getCognitoManager(), scope.get<IdTokenService>(
                null,
                null
            ), scope.get<MigrateAlarmStationsDataSource>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: CloudAlarmSystemRepositoryProvider = CloudAlarmSystemRepositoryProvider()
    }
}
