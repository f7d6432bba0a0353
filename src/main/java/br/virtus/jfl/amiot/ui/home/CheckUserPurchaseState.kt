/*
 * Fetches the user's subscriptions and caches the one that SubscriptionComparator sorts first. It
 * then syncs the premium flag and expiry date in stateService from that subscription. An empty
 * list clears the cache and posts CancelAction. A failure posts ExitAction, signing out first on
 * UserSessionExpired or AmazonException. Afterwards, default colors are applied in every outcome
 * when there are no custom colors and no company logo bytes.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveAccess
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.UserSessionExpired
import kotlinx.coroutines.launch

suspend fun HomeViewModel.checkUserPurchaseState() {
    val purchase = getSubscriptionsUseCase.perform()
    purchase.fold({
        if (it.isNotEmpty()) {
            it.sortedWith(SubscriptionComparator()).first().run {
                applicationDataProvider.purchaseSubscription = this
                if (hasActiveAccess()) {
                    stateService.setPremium(true)
                    stateService.setSubscriptionExpirationDate(expiryTimeMillis.toString())
                } else {
                    stateService.setPremium(false)
                    stateService.removeSubscriptionExpirationDate()
                }
                // Pending receipt validation runs in its own coroutine, so this function returns
                // without waiting for it.
                viewModelScope.launch { validatePendingReceiptTasksCoroutine() }
            }
        } else {
            applicationDataProvider.purchaseSubscription = null
            stateService.removeSubscriptionExpirationDate()
            purchaseStatusLiveData.value = CancelAction
        }
    }, {
        Log.e("HomeViewModel", "Check subscription: ex", it)
        if (it is UserSessionExpired || it == AmazonException) signOut()
        purchaseStatusLiveData.value = ExitAction
    })

    if (stateService.hasCustomColors().not() && applicationDataProvider.byteArrayCompanyLogo.let { it == null || it.isEmpty() }) {
        changeToDefaultColors()
    }
}
