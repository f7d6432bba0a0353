/*
 * Orders subscriptions by expiry time, latest first, because the arguments to compareValues are
 * swapped.
 */
package br.virtus.jfl.amiot.ui.signin

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

class SubscriptionExpiryComparator : Comparator<Subscription> {
    override fun compare(sub1: Subscription, sub2: Subscription): Int {
        return compareValues(sub2.expiryTimeMillis, sub1.expiryTimeMillis)
    }
}
