/*
 * Step-eight counterpart of MakePurchaseObserver: the purchase launch result goes to the handlers
 * that makePurchaseSuccess and makePurchaseFailure build for this fragment.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class StepEightMakePurchaseObserver(
    val fragment: BillingServiceStepEightFragment,
) : Observer<FResult<Unit>> {

    override fun onChanged(result: FResult<Unit>) {
        result.fold(makePurchaseSuccess(fragment), makePurchaseFailure(fragment))
    }
}
