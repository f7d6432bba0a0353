/*
 * Derives access decisions from state codes and expiry times for both Subscription rows and
 * CompanyModel records, and converts a Billing Library Purchase into a Subscription. A record
 * counts as active when validated is 1 and its state is ACTIVE or GRACE_PERIOD, or CANCELLED or
 * EXPIRED with an expiry still later than the app's current time. Null expiry times are read as 0,
 * and exceptions inside the checks become false instead of propagating.
 */
package br.virtus.jfl.amiot.billing.model.subscription

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.domain.CompanyModel

import com.android.billingclient.api.Purchase

import java.util.Date

/**
 * A null status yields false through the elvis operator, so a company without a status is never
 * reported as expired or cancelled.
 */
fun CompanyModel.isExpiredOrCancelled(): Boolean =
    (this.subscriptionStatus?.equals(Subscription.State.EXPIRED.value()) ?: false ||
                this.subscriptionStatus?.equals(Subscription.State.CANCELLED.value()) ?: false)

fun Subscription.hasActiveAccess(): Boolean {

    // Example: state 4 (CANCELLED), validated 1 and an expiry one hour after the current time give
    // true; the same row with validated 0 gives false at once.
    return (this.validated == 1) && ((this.state == Subscription.State.ACTIVE.value()) ||
                (this.state == Subscription.State.GRACE_PERIOD.value()) ||
                ((this.state == Subscription.State.CANCELLED.value()) && this.isNotYetExpired()) ||
                ((this.state == Subscription.State.EXPIRED.value()) && this.isNotYetExpired()))
}

fun Subscription.isCancelled(): Boolean {

    return (this.state == Subscription.State.CANCELLED.status)
}

fun Subscription.isExpired(): Boolean {

    try {

        // This uses the device clock through Date(), unlike isNotYetExpired; a null expiry becomes
        // epoch 0 and so counts as expired.
        if (Date(this.expiryTimeMillis ?: 0).compareTo(Date()) < 0) {

            return true
        }
    } catch (e: Exception) {

        return false
    }

    return false
}

/**
 * As for a company: an expired or cancelled state, whatever the expiry time.
 */
fun Subscription.isExpiredOrCancelled(): Boolean =
    this.state == Subscription.State.EXPIRED.status || this.state == Subscription.State.CANCELLED.status

fun Subscription.isInGracePeriod(): Boolean {

    return (this.state == Subscription.State.GRACE_PERIOD.status)
}

fun Subscription.isNotYetExpired(): Boolean {

    try {

        // The comparison is strict, so an expiry equal to the current time is no longer treated as
        // active.
        if ((this.expiryTimeMillis ?: 0) > AMApplication.AppUtils.currentTime) {

            return true
        }
    } catch (e: Exception) {

        return false
    }

    return false
}

fun CompanyModel.hasActiveSubscription(): Boolean {

    try {

        // A missing or zero expiry means no active subscription, whatever the status or
        // validation.
        if (this.expirationDateMillis == null) {

            return false
        }

        if (this.expirationDateMillis != null && this.expirationDateMillis == 0L) {

            return false
        }

        if (this.validated == 1) {

            if (this.subscriptionStatus == Subscription.State.ACTIVE.value() ||
                this.subscriptionStatus == Subscription.State.GRACE_PERIOD.value()
            ) {

                return true

            } else {

                if (this.subscriptionStatus == Subscription.State.CANCELLED.value()) {

                    try {

                        if((this.expirationDateMillis ?: 0) > AMApplication.AppUtils.currentTime) {

                            return true
                        }
                    } catch (e: Exception) {

                        return false
                    }
                }

                if (this.subscriptionStatus == Subscription.State.EXPIRED.value()) {

                    try {

                        if((this.expirationDateMillis ?: 0) > AMApplication.AppUtils.currentTime) {

                            return true
                        }
                    } catch (e: Exception) {

                        return false
                    }
                }
            }
        } else {

            return false
        }
    } catch (e: Exception) {

        return false
    }

    return false
}

fun Purchase.toSubscription(): Subscription {

    val subscription = Subscription()

    subscription.packageName = this.packageName
    subscription.skuPurchaseToken = this.purchaseToken
    // Only the first product id of the purchase is copied.
    subscription.sku = this.skus[0] ?: ""
    // The order id fills both key parts, while state stays 0 (EXPIRED) and expiry stays 0, so
    // hasActiveAccess returns false for any current time after epoch until those fields are set.
    subscription.orderId = this.orderId.toString()
    subscription.transactionId = this.orderId.toString()
    subscription.startTimeMillis = this.purchaseTime

    return subscription
}
