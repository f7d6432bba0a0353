/*
 * Registers a step-eight purchase through the step view model and hands the result to
 * StepEightRegisterPurchaseObserver. The observation is scoped to the fragment's view lifecycle,
 * so run must happen while the view exists.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.amiot.utils.observeLiveData
import com.android.billingclient.api.Purchase

class StepEightPurchaseRunnable(
    val fragment: BillingServiceStepEightFragment,
    val purchase: Purchase,
) : Runnable {

    override fun run() {
        fragment.stepViewModel
            .registerPurchase(purchase)
            .observeLiveData(
                fragment.viewLifecycleOwner,
                StepEightRegisterPurchaseObserver(fragment),
            )
    }
}
