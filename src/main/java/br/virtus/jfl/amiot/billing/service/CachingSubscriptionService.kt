/*
 * Suspend storage contract for subscriptions kept locally until registered: read pending ones,
 * save them and remove them.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

interface CachingSubscriptionService {

    suspend fun getPendingSubscriptions(): List<Subscription>

    suspend fun saveSubscriptions(subscriptions: List<Subscription>)

    suspend fun removeSubscriptions(subscriptions: List<Subscription>)
}
