/*
 * Handles the SKU list fetched for the change-subscription screen. The fold hands the list or the
 * error to separate handler objects; then loading is hidden and the review summary, left panel and
 * step-one text are made visible.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading
import com.android.billingclient.api.SkuDetails

class ChangeSubscriptionFetchObserver(
    val fragment: BillingServiceChangeSubscriptionFragment,
) : Observer<FResult<List<SkuDetails>>> {

    override fun onChanged(result: FResult<List<SkuDetails>>) {
        result.fold(FetchSkuDetailsSkuListHandler(fragment), FetchSkuDetailsErrorHandler(fragment))
        fragment.hideLoading()
        // binding is force-unwrapped, so this observer must only fire while the fragment's view
        // exists; the status observer that creates it binds it to viewLifecycleOwner.
        fragment.binding!!.reviewSummary.visibility = View.VISIBLE
        fragment.binding!!.leftPanel.visibility = View.VISIBLE
        fragment.binding!!.step1Text.visibility = View.VISIBLE
    }
}
