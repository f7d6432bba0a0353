/*
 * Koin definition that builds AuthCFTVDataSourceImpl on top of the ApplicationDataProvider
 * resolved from the same scope, ignoring the call parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.AuthCFTVDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AuthCftvDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AuthCFTVDataSourceImpl(
            scope.get<ApplicationDataProvider>(
                null,
                null
            )
        )
    }

    companion object {
        /**
         * The class keeps no fields, so this single instance can be reused for repeated
         * resolutions.
         */
        val instance: AuthCftvDataSourceProvider = AuthCftvDataSourceProvider()
    }
}
