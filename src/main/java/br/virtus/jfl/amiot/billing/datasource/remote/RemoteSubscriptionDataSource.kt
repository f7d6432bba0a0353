/*
 * Remote billing contract: read subscriptions and SKU entries, record a store purchase, and obtain
 * a company code.
 */
package br.virtus.jfl.amiot.billing.datasource.remote

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku

/**
 * Every call suspends; failures arrive as exceptions.
 */
interface RemoteSubscriptionDataSource {
    suspend fun fetchSubscriptions(): List<Subscription>

    suspend fun fetchSkuDetails(): List<Sku>

    /**
     * All three arguments are Strings, so a swapped order still compiles; pass them by name.
     */
    suspend fun registerPurchase(subscriptionId: String, purchaseToken: String, orderId: String)

    suspend fun generateCompanyCode(): CompanyCode
}
