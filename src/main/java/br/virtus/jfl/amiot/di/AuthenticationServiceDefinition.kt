/*
 * Koin definition that produces the AuthenticationService binding, backed by an
 * AuthenticationServiceImpl built over the scope's AuthRepository.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.service.AuthenticationService
import br.virtus.jfl.amiot.data.service.AuthenticationServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthenticationServiceDefinition : Function2<Scope, ParametersHolder, AuthenticationService> {

    /**
     * The inferred return type is the Impl, but callers going through the Function2 interface see
     * only AuthenticationService.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AuthenticationServiceImpl(
        authRepository = scope.get<AuthRepository>()
    )
}
