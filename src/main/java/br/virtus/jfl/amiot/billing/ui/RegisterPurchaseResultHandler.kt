/*
 * Hides loading first, then folds the FResult from purchase registration into
 * RegisterPurchaseSuccessHandler or RegisterPurchaseFailureHandler. Both are bound to the same
 * fragment, so neither of them needs to hide loading.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading

internal class RegisterPurchaseResultHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val result = p1 as FResult<*>

        fragmentRef.hideLoading()
        result.fold(onSuccess = RegisterPurchaseSuccessHandler(fragmentRef),
            onFailure = RegisterPurchaseFailureHandler(fragmentRef))
    }
}
