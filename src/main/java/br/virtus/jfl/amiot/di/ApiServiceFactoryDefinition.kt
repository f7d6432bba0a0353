/*
 * Builds an ApiServiceFactory for Koin, resolving the AuthenticationServiceHolder it needs from
 * the scope that invokes this definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiServiceFactoryDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = ApiServiceFactory(scope.get<AuthenticationServiceHolder>())
}
