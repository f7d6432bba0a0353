package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

fun SubscriptionSchedulingEntry.isExpired(): Boolean{
    return state == Subscription.State.EXPIRED.value()
}

fun SubscriptionSchedulingEntry.isGracePeriod():Boolean{
    return state == Subscription.State.GRACE_PERIOD.value()
}

/**
 * HOLD and BILLING_RETRY_PERIOD count as one state here, so moving between them alone does not
 * change this result.
 */
fun SubscriptionSchedulingEntry.isHoldOrBillingRetry():Boolean{
    return state == Subscription.State.HOLD.value() ||
            state == Subscription.State.BILLING_RETRY_PERIOD.value()
}

fun hasDifferentExpiry(entry1: SubscriptionSchedulingEntry, entry2: SubscriptionSchedulingEntry):Boolean{
    return entry1.expiryTimeMillis != entry2.expiryTimeMillis
}
