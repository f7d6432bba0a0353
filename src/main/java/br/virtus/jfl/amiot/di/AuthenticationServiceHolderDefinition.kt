/*
 * Koin definition that wraps the scope's AuthenticationService in an
 * AuthenticationServiceHolderImpl.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.AuthenticationService
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthenticationServiceHolderDefinition : Function2<Scope, ParametersHolder, AuthenticationServiceHolder> {

    /**
     * This resolves the AuthenticationService binding, so that definition must also be registered.
     * The constructor argument is passed by position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AuthenticationServiceHolderImpl(
        scope.get<AuthenticationService>()
    )
}
