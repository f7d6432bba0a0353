/*
 * Creates a SubscriptionSchedulingServiceImpl by resolving the SubscriptionSchedulingRepository
 * and SubscriptionRepository bindings, passed in that order; both are looked up by interface, with
 * a null qualifier and no parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository
import br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingServiceImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SubscriptionSchedulingServiceFactory: Scope.(ParametersHolder) -> Any = {
    SubscriptionSchedulingServiceImpl(get<SubscriptionSchedulingRepository>(null, null),
    get<SubscriptionRepository>(null, null))
}
