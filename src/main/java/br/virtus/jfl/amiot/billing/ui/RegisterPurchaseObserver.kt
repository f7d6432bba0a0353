/*
 * Hides loading first, then passes a registration result to the buy-subscription fragment. The
 * Boolean is dropped on success, and only the error reaches handlePurchaseFailure.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading

class RegisterPurchaseObserver(
    val fragment: BillingServiceBuySubscriptionFragment,
) : Observer<FResult<Boolean>> {

    override fun onChanged(result: FResult<Boolean>) {
        fragment.hideLoading()
        result.fold({ fragment.handlePurchaseSuccess() }, fragment::handlePurchaseFailure)
    }
}
