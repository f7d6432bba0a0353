/*
 * Builds, per fragment and outcome, the callback a purchase observer runs: SKU details go to the
 * adapter and errors go to the fragment's handlers.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import br.virtus.jfl.amiot.domain.BaseServiceException
import com.android.billingclient.api.SkuDetails

// Result actions of the purchase observers. A launched purchase reports nothing here: its outcome
// reaches the screens through the billing provider's purchase listener.

internal fun fetchSkuDetailsSuccess(fragment: BillingServiceBuySubscriptionFragment): (SkuDetails) -> Unit =
    { fragment.setupAdapter(listOf(it).toDataSkuDetailsList()) }

/**
 * The error is cast to BaseServiceException before handleBillingError gets it.
 */
internal fun fetchSkuDetailsFailure(fragment: BillingServiceBuySubscriptionFragment): (Exception) -> Unit =
    { fragment.handleBillingError(it as BaseServiceException) }

internal fun makePurchaseSuccess(fragment: BillingServiceBuySubscriptionFragment): (Unit) -> Unit =
    { Log.d("BillingServiceBuySubscription", "purchase flow launched") }

/**
 * A bound reference: the error reaches handlePurchaseFailure unchanged.
 */
internal fun makePurchaseFailure(fragment: BillingServiceBuySubscriptionFragment): (Exception) -> Unit =
    fragment::handlePurchaseFailure

/**
 * These have the same names as the overloads above; Kotlin picks one by the fragment's type.
 */
internal fun makePurchaseSuccess(fragment: BillingServiceStepEightFragment): (Unit) -> Unit =
    { Log.d("BillingServiceStepEight", "purchase flow launched") }

internal fun makePurchaseFailure(fragment: BillingServiceStepEightFragment): (Exception) -> Unit =
    fragment::handlePurchaseFailure
