/*
 * Koin definition lambda that creates a BillingDataSourceImpl around the unqualified
 * BillingProvider resolved from the current scope; its ParametersHolder goes unused.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.datasource.client.BillingDataSourceImpl
import br.virtus.jfl.amiot.billing.provider.BillingProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BillingDataSourceFactory: Scope.(ParametersHolder) -> Any = {
    BillingDataSourceImpl(get<BillingProvider>(null, null))
}
