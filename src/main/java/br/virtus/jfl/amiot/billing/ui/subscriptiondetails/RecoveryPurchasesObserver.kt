/*
 * Hides the fragment's loading indicator on each result, then routes that result to a success or
 * failure handler, each built from the same fragment.
 */
package br.virtus.jfl.amiot.billing.ui.subscriptiondetails

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading

class RecoveryPurchasesObserver (val fragment: SubscriptionDetailsFragment) : Observer<FResult<*>> {

    override fun onChanged(result: FResult<*>) {
        fragment.hideLoading()
        result.fold(
            onSuccess = RecoveryPurchasesOnChanged1(fragment),
            onFailure = RecoveryPurchasesOnChanged2(fragment)
        )
    }

}
