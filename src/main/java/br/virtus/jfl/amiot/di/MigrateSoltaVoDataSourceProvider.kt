/*
 * Constructs MigrateSoltaVoDataSourceImpl for Koin from the ApiServiceFactory and IdTokenService
 * bound in the resolving scope; the call parameters are ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.MigrateSoltaVoDataSourceImpl
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.IdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MigrateSoltaVoDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return MigrateSoltaVoDataSourceImpl(
            scope.get<ApiServiceFactory>(
                null,
                null
            ), scope.get<IdTokenService>(
                null,
                null
            )
        )
    }

    companion object {
        /**
         * The class holds no state, so one companion instance can be passed as the definition
         * lambda.
         */
        val instance: MigrateSoltaVoDataSourceProvider = MigrateSoltaVoDataSourceProvider()
    }
}
