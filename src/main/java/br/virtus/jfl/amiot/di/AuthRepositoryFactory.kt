/*
 * Koin definition lambda that builds an AuthRepositoryImpl from the scope's default
 * IdTokenService, ignoring any passed parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.AuthRepositoryImpl
import br.virtus.jfl.amiot.data.service.IdTokenService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AuthRepositoryFactory: Scope.(ParametersHolder) -> Any = {
    AuthRepositoryImpl(get<IdTokenService>(null, null))
}
