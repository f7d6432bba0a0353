/*
 * Checks for a platformType of exactly "android"; the extension gets its own JVM name because both
 * forms share one JVM signature.
 */
package br.virtus.jfl.amiot.billing.repository

import br.virtus.jfl.amiot.billing.model.subscription.Subscription

internal fun isAndroidSubscription(subscription: Subscription) =
    subscription.platformType == "android"

@JvmName("isAndroidSubscriptionExtension")
internal fun Subscription.isAndroidSubscription() = isAndroidSubscription(this)
