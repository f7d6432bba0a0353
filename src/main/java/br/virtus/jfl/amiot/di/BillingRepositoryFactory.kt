/*
 * Koin definition producing a BillingRepositoryImpl; it asks the scope for the BillingDataSource
 * interface, so whichever implementation is bound to that type gets injected.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.datasource.client.BillingDataSource
import br.virtus.jfl.amiot.billing.repository.BillingRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BillingRepositoryFactory: Scope.(ParametersHolder) -> Any = {
    BillingRepositoryImpl(get<BillingDataSource>(null, null))
}
