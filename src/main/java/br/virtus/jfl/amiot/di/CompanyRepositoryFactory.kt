/*
 * Koin definition for CompanyRepositoryImpl, combining ApplicationDataProvider, the
 * CompanyRemoteDataSource and CompanyLocalDataSource interface bindings, and IdTokenService;
 * arguments are positional, so the remote source comes second and the local source last, and the
 * passed ParametersHolder is ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.datasource.local.CompanyLocalDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSource
import br.virtus.jfl.amiot.billing.repository.CompanyRepositoryImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CompanyRepositoryFactory: Scope.(ParametersHolder) -> Any = {
    CompanyRepositoryImpl(get<ApplicationDataProvider>(null, null),
    get<CompanyRemoteDataSource>(null, null), get<IdTokenService>(null, null),
    get<CompanyLocalDataSource>(null, null))
}
