/*
 * Wraps the remote subscription source and copies its results into local state.
 * fetchSubscriptionList pushes the latest subscription into ApplicationDataProvider and
 * StateService, and registerSubscription marks premium after remote registration succeeds. The SKU
 * and company-code calls pass straight through.
 */
package br.virtus.jfl.amiot.billing.repository

import br.virtus.jfl.amiot.billing.datasource.remote.RemoteSubscriptionDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveAccess
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

internal class SubscriptionRepositoryImpl(
    private val remoteSubscriptionDataSource: RemoteSubscriptionDataSource,
    private val stateService: StateService,
    private val applicationDataProvider: ApplicationDataProvider
) : SubscriptionRepository {

    override suspend fun fetchSubscriptionList(): List<Subscription> {
        val subscriptions: List<Subscription> = remoteSubscriptionDataSource.fetchSubscriptions()
        if (subscriptions.isNotEmpty()) {
            // Takes the subscription with the latest expiryTimeMillis; sortedByDescending is
            // stable, so on a tie the first fetched wins.
            subscriptions.sortedByDescending { it.expiryTimeMillis }.first().also { subscription ->
                applicationDataProvider.purchaseSubscription = subscription
                stateService.setSubscriptionExpirationDate(subscription.expiryTimeMillis.toString())
                // setPremium(true) here also writes the associated flag false.
                stateService.setPremium(subscription.hasActiveAccess())
                // The token comes from the latest Android subscription whose orderId equals its
                // transactionId, which need not be the latest subscription overall. If none
                // matches, saveLastSubscriptionToken is not called.
                subscriptions.filter(::isAndroidSubscription)
                    .filter { it.orderId == it.transactionId }
                    .sortedByDescending { it.expiryTimeMillis }
                    .firstOrNull()?.let {
                        stateService.saveLastSubscriptionToken(
                            SubscriptionToken(
                                it.orderId,
                                it.expiryTimeMillis,
                                it.sku,
                                it.skuPurchaseToken
                            )
                        )
                    }
            }

        } else {
            // An empty list only clears premium; the stored expiration date and
            // purchaseSubscription stay as they were.
            stateService.setPremium(false)
        }

        return subscriptions
    }

    override suspend fun syncRemoteData(): List<Sku> =
        remoteSubscriptionDataSource.fetchSkuDetails()

    override suspend fun generateCompanyCode(): CompanyCode =
        remoteSubscriptionDataSource.generateCompanyCode()

    override suspend fun registerSubscription(subscription: Subscription) {
        remoteSubscriptionDataSource.registerPurchase(
            subscription.sku,
            subscription.skuPurchaseToken,
            subscription.orderId
        )
        // Premium is set only after registerPurchase returns. If it throws, local state stays
        // unchanged.
        stateService.setPremium(true)
    }
}
