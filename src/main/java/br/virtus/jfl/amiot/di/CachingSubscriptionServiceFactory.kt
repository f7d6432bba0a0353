/*
 * Koin definition for CachingSubscriptionServiceImpl, wired to the StorageService binding and to
 * ApplicationDataProvider; resolution throws at creation time if either has no unqualified
 * definition in scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.service.CachingSubscriptionServiceImpl
import br.virtus.jfl.amiot.billing.service.StorageService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CachingSubscriptionServiceFactory: Scope.(ParametersHolder) -> Any = {
    CachingSubscriptionServiceImpl(get<StorageService>(null, null),
    get<ApplicationDataProvider>(null, null))
}
