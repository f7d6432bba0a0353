/*
 * Runs the last step of a subscription purchase: it loads billing product details, opens the store
 * purchase screen for the chosen item, registers completed purchases, syncs subscriptions and
 * replays pending billing tasks. Each loading method returns a new coroutine-backed LiveData that
 * starts work only once observed. The purchase screen opens only after skuDetails has been set.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.virtus.jfl.amiot.billing.model.subscription.toSubscription
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class BillingServiceStepEightViewModel(
    val fetchSkuDetailsUseCase: FetchEntireSkuDetailsUseCase,
    val getSubscriptionsUseCase: GetSubscriptionsUseCase,
    val stateService: StateService,
    val registerPurchaseUseCase: RegisterPurchaseUseCase,
    val billingHealthService: BillingHealthService,
    val billingProvider: BillingProvider
) : ViewModel() {

    fun fetchSkuDetails() = liveData {
        val list = fetchSkuDetailsUseCase.perform(null)
        emit(list)
    }

    /**
     * Set by the caller before launchBillingFlow2; while it is null that method does nothing.
     */
    internal var skuDetails: SkuDetails? = null

    fun launchBillingFlow2(
        activity: FragmentActivity
    ) {
        // The mutable property is copied to a local so the null check smart-casts and cannot
        // change mid-call.
        val safeSkuDetails = skuDetails
        if (safeSkuDetails != null) {
            val billingParams = BillingFlowParams.newBuilder()
                .setSkuDetails(safeSkuDetails)
                .setObfuscatedAccountId(billingProvider.applicationDataProvider.cognitoUserId)
                .build()
            // Precondition: the provider's billing client must already exist, or the !! throws.
            billingProvider.billingClient!!.launchBillingFlow(activity, billingParams)
        }
    }

    fun syncSubscriptions() = liveData {
        val value = getSubscriptionsUseCase.perform()
        emit(value)
    }

    fun registerPurchase(purchase: Purchase) = liveData {
        // The emitted result lets the observer decide whether to call doAfterRegisterPurchase.
        val result = registerPurchaseUseCase.perform(purchase.toSubscription())
        emit(result)
    }

    /**
     * A registered purchase is an active subscription, so the user counts as onboarded from then on.
     */
    fun doAfterRegisterPurchase(success: Boolean) {
        if (success) stateService.setOnboarded(true)
    }

    // Executes each pending task in order, flagging the status of the last one as final.
    fun verifyPendingPurchases(): LiveData<TaskStatus> = liveData {
        val hasPendingTasks = billingHealthService.hasPendingTasks()
        if (hasPendingTasks.not()) {
            // With nothing pending, exactly one status is emitted, marked final with a null
            // result.
            emit(TaskStatus(true, null))
            return@liveData
        }

        val pendingTasks = billingHealthService.getPendingTasks()
        pendingTasks.forEachIndexed { i, task ->
            val result = billingHealthService.execute(task)
            // The flag compares index to the last position: three tasks emit false, false, true.
            emit(TaskStatus(pendingTasks.size - 1 == i, result))
        }
    }
}
