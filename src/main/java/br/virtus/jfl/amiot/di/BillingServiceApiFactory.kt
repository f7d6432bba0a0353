/*
 * Creates a BillingServiceApiImpl by resolving ApiServiceFactory and AuthenticationServiceHolder
 * from the Koin scope, passed positionally in that order; the lambda's ParametersHolder argument
 * is never read.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.service.BillingServiceApiImpl
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BillingServiceApiFactory: Scope.(ParametersHolder) -> Any = {
    BillingServiceApiImpl(get<ApiServiceFactory>(null, null),
    get<AuthenticationServiceHolder>(null, null))
}
