/*
 * Forwards each SKU details result to the subscription history fragment, calling its success
 * handler with the list or its failure handler with the error.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import com.android.billingclient.api.SkuDetails

class FetchSkuDetailsObserver(
    private val fragment: SubscriptionHistoryFragment
) : Observer<FResult<List<SkuDetails>>>{

    override fun onChanged(result: FResult<List<SkuDetails>>) {
        result.fold(
            { fragment.onFetchSkuSuccess(it) },
            { fragment.onFetchSkuFailure(it) }
        )
    }
}
