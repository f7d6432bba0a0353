/*
 * Runs pending billing tasks when any exist; otherwise refreshes the user's company and, for
 * premium users only, checks subscription status.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

suspend fun HomeViewModel.validatePendingReceiptTasksCoroutine() {
    val hasPendingTasks = billingHealthService.hasPendingTasks()
    if (!hasPendingTasks) {
        Log.d("HomeViewModel", "getUserCompany() called")
        // The company lookup is launched without waiting, so the premium check below proceeds
        // independently of it.
        viewModelScope.launch {
            getUserCompanyCoroutine()
        }
        if (stateService.isPremium().not()) {
            purchaseStatusLiveData.value = CancelAction
            return
        }
        viewModelScope.launch {
            checkSubscriptionStatus()
        }
    } else {
        val pendingTasks = billingHealthService.getPendingTasks()
        pendingTasks!!.forEachIndexed { index, billingRequisition ->
            val result = billingHealthService.execute(billingRequisition)
            // The flag is true only for the final task, letting observers tell when the batch
            // ends.
            stateLiveData.value = BillingTaskStatus(pendingTasks!!.lastIndex == index, result)
        }
    }
}
