/*
 * Builds a CompanyRemoteDataSourceImpl from three scope lookups, CognitoSessionManager,
 * IdTokenService and ApplicationDataProvider, handed to the constructor in that order; each get
 * passes a null qualifier and no parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService

import app.auth.CognitoSessionManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CompanyRemoteDataSourceFactory: Scope.(ParametersHolder) -> Any = {
    CompanyRemoteDataSourceImpl(get<CognitoSessionManager>(null, null),
    get<IdTokenService>(null, null),
    get<ApplicationDataProvider>(null, null))
}
