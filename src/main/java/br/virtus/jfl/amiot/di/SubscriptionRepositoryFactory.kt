/*
 * Koin definition for SubscriptionRepositoryImpl, injecting the RemoteSubscriptionDataSource and
 * StateService interface bindings plus ApplicationDataProvider, positionally in that order; a
 * missing unqualified definition for any of them makes creation throw.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.datasource.remote.RemoteSubscriptionDataSource
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepositoryImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SubscriptionRepositoryFactory: Scope.(ParametersHolder) -> Any = {
    SubscriptionRepositoryImpl(get<RemoteSubscriptionDataSource>(null, null),
    get<StateService>(null, null), get<ApplicationDataProvider>(null, null))
}
