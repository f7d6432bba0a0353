/*
 * Delivers fetched SKU details to the step-eight screen. The list goes to updateSkuList and a
 * failure goes to showBillingError; loading is hidden afterward in either case.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.hideLoading
import com.android.billingclient.api.SkuDetails

class StepEightFetchObserver(
    val fragment: BillingServiceStepEightFragment,
) : Observer<FResult<List<SkuDetails>>> {

    override fun onChanged(result: FResult<List<SkuDetails>>) {
        // Failures must be BaseServiceException, because the cast throws for any other throwable
        // type.
        result.fold(fragment::updateSkuList, { fragment.showBillingError(it as BaseServiceException) })

        fragment.hideLoading()
    }
}
