/*
 * Routes a single SkuDetails result to the buy-subscription fragment's success or failure handler,
 * then hides the fragment's loading state whichever branch ran.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading
import com.android.billingclient.api.SkuDetails

class BuySubscriptionFetchObserver(
    val fragment: BillingServiceBuySubscriptionFragment,
) : Observer<FResult<SkuDetails>> {

    override fun onChanged(result: FResult<SkuDetails>) {
        result.fold(fetchSkuDetailsSuccess(fragment), fetchSkuDetailsFailure(fragment))
        fragment.hideLoading()
    }
}
