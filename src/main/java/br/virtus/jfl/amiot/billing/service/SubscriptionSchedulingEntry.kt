/*
 * Holds a subscription's scheduling snapshot: its sku, its numeric state and its time range.
 * Helper functions compare the state against Subscription.State values and compare two entries'
 * expiry times.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

data class SubscriptionSchedulingEntry(
    val sku: String = "",
    var state: Int = 0,
    var startTimeMillis: Long = 0L,
    var expiryTimeMillis : Long = 0L,
    var notify: Boolean = false
)

fun SubscriptionSchedulingEntry.isExpired(): Boolean{
    return state == Subscription.State.EXPIRED.value()
}

fun SubscriptionSchedulingEntry.isGracePeriod():Boolean{
    return state == Subscription.State.GRACE_PERIOD.value()
}

/**
 * Hold and billing retry are treated as one case, so either state returns true.
 */
fun SubscriptionSchedulingEntry.isHoldOrBillingRetry():Boolean{
    return state == Subscription.State.HOLD.value() ||
            state == Subscription.State.BILLING_RETRY_PERIOD.value()
}

/**
 * Only the expiry time is compared. Entries that differ only in sku, state, start time or notify
 * count as having the same expiry.
 */
fun hasDifferentExpiry(entry1: SubscriptionSchedulingEntry, entry2: SubscriptionSchedulingEntry):Boolean{
    return entry1.expiryTimeMillis != entry2.expiryTimeMillis
}
