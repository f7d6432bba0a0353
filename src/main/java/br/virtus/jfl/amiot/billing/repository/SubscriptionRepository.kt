/*
 * Declares suspending operations to load subscriptions, fetch SKU details, generate a company code
 * and register a purchase.
 */
package br.virtus.jfl.amiot.billing.repository

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku

interface SubscriptionRepository {
    suspend fun fetchSubscriptionList(): List<Subscription>
    suspend fun syncRemoteData(): List<Sku>
    suspend fun generateCompanyCode(): CompanyCode
    suspend fun registerSubscription(subscription: Subscription)
}
