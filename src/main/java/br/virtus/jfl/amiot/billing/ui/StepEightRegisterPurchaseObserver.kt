/*
 * Sends a purchase registration result to the step-eight fragment's success or failure handler,
 * then resets the service view model to idle whichever handler ran.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class StepEightRegisterPurchaseObserver(
    val fragment: BillingServiceStepEightFragment,
) : Observer<FResult<Boolean>> {

    override fun onChanged(result: FResult<Boolean>) {
        result.fold(fragment::handlePurchaseSuccess, fragment::handlePurchaseFailure)

        fragment.serviceViewModel.setIdleStatus()
    }
}
