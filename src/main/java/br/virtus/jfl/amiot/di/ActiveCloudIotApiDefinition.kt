/*
 * Koin definition that assembles ActiveCloudIotApiImpl from two dependencies resolved from the
 * scope: ApiServiceFactory and AuthenticationServiceHolder.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.ActiveCloudIotApiImpl
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActiveCloudIotApiDefinition : Function2<Scope, ParametersHolder, ActiveCloudIotApiImpl> {

    /**
     * Both must be bound in the scope, or scope.get throws at resolution. The parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ActiveCloudIotApiImpl(
        apiServiceFactory = scope.get<ApiServiceFactory>(),
        authenticationServiceHolder = scope.get<AuthenticationServiceHolder>()
    )
}
