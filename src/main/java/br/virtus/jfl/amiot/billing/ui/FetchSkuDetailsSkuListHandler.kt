/*
 * Fills the plan-change screen from a list of SkuDetails. The converted item whose skuId matches
 * the current subscription's sku fills the header texts, and every other item goes into a
 * NewPlansDetailsAdapter. Selecting an adapter item stores its SkuDetails on the view model for
 * the later update flow.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.NewPlansDetailsAdapter
import br.virtus.jfl.amiot.communication.authentication.errorhandler.ErrorProcessorFactory
import com.android.billingclient.api.SkuDetails

internal class FetchSkuDetailsSkuListHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Because of type erasure, this only checks that the argument is a List; a wrong element
        // type fails later inside updateSkuList.
        p1 as List<SkuDetails>

        updateSkuList(p1)
    }

    private fun updateSkuList(it: List<SkuDetails>) {
        Log.e(
            "BillingServiceStepNineFragment", "update sku list:${it}"
        )
        val listSkuDetails = it.toDataSkuDetailsList()
        with(fragmentRef.binding!!) {
            recyclerView.layoutManager = LinearLayoutManager(fragmentRef.context)
            // The plan the user is currently subscribed to
            val skuDetailFiltered = listSkuDetails.filter { details ->
                details.skuId == ErrorProcessorFactory.getDataProvider().purchaseSubscription?.sku.toString()
            }
            // With no match, the header texts keep their previous values, but the panel below is
            // still made visible.
            if (skuDetailFiltered.isNotEmpty()) {
                step3Text.text = skuDetailFiltered[0].displayTitle
                step2Text.text = skuDetailFiltered[0].skuDetails?.description
                    ?: skuDetailFiltered[0].placeholderDescription
                detailButton.text =
                    "${skuDetailFiltered[0].skuDetails?.originalPrice ?: skuDetailFiltered[0].placeholderSummary} ${fragmentRef.getString(
                        R.string.per_month
                    )}"
            }
            leftPanel.visibility = View.VISIBLE

            // Same predicate negated, so each item ends up either in the header or in the list,
            // never in both.
            val skuDetailsFiltered = listSkuDetails.filterNot { details ->
                details.skuId == ErrorProcessorFactory.getDataProvider().purchaseSubscription?.sku.toString()
            }

            val adapter = NewPlansDetailsAdapter(skuDetailsFiltered) { item, selected ->
                Log.d("BillingServiceStepNineFragment", "")
                // The button is enabled when the callback reports selected as false, and the view
                // model's skuDetails is overwritten in both cases.
                fragmentRef.binding!!.generationButton.isEnabled = !selected
                fragmentRef.viewModel.skuDetails = item.skuDetails
            }
            recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
            // Checks the unfiltered list. If the only returned plan is the current one, the
            // adapter is empty but the normal step text is still shown and the button keeps its
            // state.
            if (it.isEmpty()) {
                step1Text.text = fragmentRef.getString(R.string.emptySkuDetailsItemListFeedback)
                generationButton.isEnabled = false
            } else {
                step1Text.text = fragmentRef.getString(R.string.billing_service_step_nine_text1)
            }
        }
    }

}
