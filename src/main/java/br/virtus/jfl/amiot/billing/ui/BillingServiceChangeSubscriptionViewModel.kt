/*
 * Exposes billing operations to a screen as LiveData: each call builds a liveData block that runs
 * its use case only once observed and emits the result. The pending-purchase check runs the health
 * service's tasks one at a time and reports progress after each.
 */
package br.virtus.jfl.amiot.billing.ui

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
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class BillingServiceChangeSubscriptionViewModel(
    private val fetchSkuDetailsUseCase: FetchEntireSkuDetailsUseCase,
    private val getSubscriptionsUseCase: GetSubscriptionsUseCase,
    val stateService: StateService,
    private val registerPurchaseUseCase: RegisterPurchaseUseCase,
    private val billingHealthService: BillingHealthService,
    val billingProvider: BillingProvider
) : ViewModel() {
    var skuDetails: SkuDetails? = null

    // The plans on offer (the whole catalogue), for the caller to observe
    fun fetchSkuDetails() = liveData { emit(fetchSkuDetailsUseCase.perform(null)) }

    /**
     * Like fetchSkuDetails, nothing is registered until the caller observes the result.
     */
    fun registerPurchase(purchase: Purchase) = liveData {
        // The Play Billing purchase is converted to the app's subscription model before the use
        // case receives it.
        emit(registerPurchaseUseCase.perform(purchase.toSubscription()))
    }

    fun syncSubscriptions() = liveData { emit(getSubscriptionsUseCase.perform()) }

    /**
     * Emits one TaskStatus per executed task, in order; its first field is true only for the last
     * task. With three tasks the flags go false, false, true. If the service reports pending work
     * but returns an empty list, nothing is emitted.
     */
    fun verifyPendingPurchases(): LiveData<TaskStatus> = liveData {
        // With no pending work a single finished status with no result is emitted, so observers
        // still receive a completion.
        if (!billingHealthService.hasPendingTasks()) {
            emit(TaskStatus(true, null))
            return@liveData
        }

        val task = billingHealthService.getPendingTasks()

        task.forEachIndexed { index, it ->
            val result = billingHealthService.execute(it)
            emit(TaskStatus((task.size - 1) == index, result))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
