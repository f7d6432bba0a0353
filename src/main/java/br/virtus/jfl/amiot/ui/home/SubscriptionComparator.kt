/*
 * Sorts subscriptions by expiryTimeMillis, latest expiry first, because the arguments are passed
 * in swapped order.
 */
package br.virtus.jfl.amiot.ui.home

import java.util.Comparator

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

class SubscriptionComparator : Comparator<Subscription> {
    override fun compare(subscription1: Subscription, subscription2: Subscription): Int {
        return compareValues(
            subscription2.expiryTimeMillis,
            subscription1.expiryTimeMillis
        )
    }
}
