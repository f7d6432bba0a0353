/*
 * Passes the purchase launch result to the handlers that makePurchaseSuccess and
 * makePurchaseFailure build for the buy-subscription fragment.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class MakePurchaseObserver(
    val fragment: BillingServiceBuySubscriptionFragment,
) : Observer<FResult<Unit>> {

    override fun onChanged(result: FResult<Unit>) {
        result.fold(makePurchaseSuccess(fragment), makePurchaseFailure(fragment))
    }
}
