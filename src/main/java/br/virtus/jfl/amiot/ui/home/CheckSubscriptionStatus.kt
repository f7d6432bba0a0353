/*
 * Turns the cached purchase subscription's state into one action on purchaseStatusLiveData, but
 * only when the user has a company. It reads the subscription that checkUserPurchaseState stores
 * in applicationDataProvider. Expired subscriptions clear the device only when
 * isAndroidSubscription() and isNotYetExpired() are both false. Cancelled ones stay connected
 * until isNotYetExpired() turns false. Unmatched states ask for a refresh.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.isNotYetExpired
import br.virtus.jfl.amiot.billing.repository.isAndroidSubscription

fun HomeViewModel.checkSubscriptionStatus() {
    Log.e("HomeViewModel", "checkSubscriptionStatus")
    try {
        val subscription = applicationDataProvider.purchaseSubscription
        // Without a subscription or a company nothing is posted, so observers keep whatever action
        // they last received.
        if (subscription != null && stateService.hasCompany()) {
            when (subscription.state) {
                Subscription.State.EXPIRED.status -> {
                    val stillValid = subscription.isNotYetExpired()
                    // For example, a non-Android subscription whose isNotYetExpired() is false
                    // gets ClearDeviceAction, while an Android one in the same state gets
                    // DefaultAction.
                    if (subscription.isAndroidSubscription().not() && stillValid.not()) {
                        purchaseStatusLiveData.value = ClearDeviceAction
                    } else {
                        purchaseStatusLiveData.value = DefaultAction
                    }
                }
                Subscription.State.ACTIVE.status -> {
                    purchaseStatusLiveData.value = ActiveAction
                }
                Subscription.State.GRACE_PERIOD.status -> {
                    purchaseStatusLiveData.value = RemoveAction
                }
                Subscription.State.HOLD.status, Subscription.State.BILLING_RETRY_PERIOD.status -> {
                    purchaseStatusLiveData.value = SyncAction
                }
                Subscription.State.CANCELLED.status -> {
                    if (subscription.isNotYetExpired()) {
                        purchaseStatusLiveData.value = ConnectAction
                    } else {
                        purchaseStatusLiveData.value = ClearDeviceAction
                    }
                }
                else -> {
                    // Any state value not matched by the branches above ends here.
                    purchaseStatusLiveData.value = RefreshAction
                }
            }
        } else {
            Log.e("HomeViewModel", "no company")
        }
    } catch (ex: Exception) {
        // Any exception thrown while reading or posting is turned into ExitAction.
        purchaseStatusLiveData.value = ExitAction
        Log.e("HomeViewModel", "checkSubscriptionStatus: ex", ex)
    }
}
