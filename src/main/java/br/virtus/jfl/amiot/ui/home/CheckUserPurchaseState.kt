package br.virtus.jfl.amiot.ui.home

import android.util.Log
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveAccess
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.UserSessionExpired

suspend fun HomeViewModel.checkUserPurchaseState() {
    val purchase = getSubscriptionsUseCase.perform()
    purchase.fold({
        if (it.isNotEmpty()) {
            // Only the first subscription after sorting with SubscriptionComparator is stored and
            // checked.
            it.sortedWith(SubscriptionComparator()).first().run {
                applicationDataProvider.purchaseSubscription = this
                if (hasActiveAccess()) {
                    sharedPrefsService.setSubscriptionActive(true)
                    sharedPrefsService.setSubscriptionExpiry(expiryTimeMillis.toString())
                } else {
                    sharedPrefsService.setSubscriptionActive(false)
                    sharedPrefsService.clearSubscription()
                }
                // Runs whether or not access is active.
                validatePendingReceiptTasks()
            }
        } else {
            // With no subscriptions, the stored copy and prefs are cleared and CancelAction is
            // posted.
            applicationDataProvider.purchaseSubscription = null
            sharedPrefsService.clearSubscription()
            purchaseStatusLiveData.value = CancelAction
        }
    }, {
        Log.e("HomeViewModel", "Check subscription: ex", it)
        // Only session expiry or AmazonException signs out. Every failure posts ExitAction.
        if (it is UserSessionExpired || it == AmazonException) signOut()
        purchaseStatusLiveData.value = ExitAction
    })

    // Runs after both the success and failure branches.
    if (sharedPrefsService.hasCustomColors().not() && sharedPrefsService.hasCustomImages().not()) {
        changeToDefaultColors()
    }
}
