package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading
import com.android.billingclient.api.SkuDetails

class StepEightFetchObserver(
    val fragment: BillingServiceStepEightFragment,
) : Observer<FResult<SkuDetails>> {

    override fun onChanged(result: FResult<SkuDetails>) {
        result.fold(fetchSkuDetailsSuccess(fragment), fetchSkuDetailsFailure(fragment))

        // Loading is hidden after the result is handled, whichever branch ran.
        fragment.hideLoading()
    }
}
