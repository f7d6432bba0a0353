/*
 * Koin definition that assembles a RemoteBillingDataSourceImpl from IdTokenService, the
 * BillingServiceApi binding, CloudDbProvider and ApplicationDataProvider, in that constructor
 * order; BillingServiceApi is requested by interface, so whatever the module binds to it is
 * injected.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.provider.CloudDbProvider
import br.virtus.jfl.amiot.billing.service.BillingServiceApi
import br.virtus.jfl.amiot.billing.service.RemoteBillingDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val RemoteBillingDataSourceFactory: Scope.(ParametersHolder) -> Any = {
    RemoteBillingDataSourceImpl(get<IdTokenService>(null, null),
    get<BillingServiceApi>(null, null), get<CloudDbProvider>(null, null),
    get<ApplicationDataProvider>(null, null))
}
