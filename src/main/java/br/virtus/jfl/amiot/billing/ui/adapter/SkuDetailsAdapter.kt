/*
 * Binds DataSkuDetails entries to purchase-offer cards and tracks one optional selection across
 * them. Each card shows a title, a description and a price with the per_month text. When
 * skuDetails is null, placeholderDescription and placeholderSummary fill those fields. Clicks on
 * either clickable view go through toggleSelection. It sets or clears selectedSku, reports the
 * change to onSkuSelected and then refreshes all rows so that only the selected card is
 * highlighted.
 */
package br.virtus.jfl.amiot.billing.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MultiStateBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.DataSkuDetails

class SkuDetailsAdapter(
    private val skuDetails: List<DataSkuDetails>,
    private val onSkuSelected: (DataSkuDetails, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null when no card is selected; every onBindViewHolder call reads this field to decide which
     * backgrounds to apply.
     */
    private var selectedSku: DataSkuDetails? = null

    /**
     * The holder casts the inflated views to fixed widget types, so the purchase-offer layout must
     * provide a CardView container, TextViews and an AppCompatButton.
     */
    inner class SkuDetailsViewHolder(val binding: MultiStateBinding) : RecyclerView.ViewHolder(binding.container as CardView) {
        val titleView: TextView = binding.primaryView as TextView
        val descriptionView: TextView = binding.fourthView as TextView
        val updateButton = binding.firstAction as AppCompatButton
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MultiStateBinding.inflatePurchaseOffer(inflater, parent)
        return SkuDetailsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentSkuDetails = skuDetails[position]
        (holder as SkuDetailsViewHolder).apply {
            titleView.text = currentSkuDetails.displayTitle
            descriptionView.text = currentSkuDetails.skuDetails?.description ?: currentSkuDetails.placeholderDescription
            val skuDetailsPrice = currentSkuDetails.skuDetails?.originalPrice ?: currentSkuDetails.placeholderSummary
            // For example, an originalPrice of "4.50" with a per_month text of "monthly" gives the
            // button text "4.50 monthly".
            val price = "$skuDetailsPrice ${binding.container.context.getString(R.string.per_month)}"
            updateButton.text = price
            binding.secondAction.setOnClickListener {
                toggleSelection(currentSkuDetails)
            }
            updateButton.setOnClickListener {
                toggleSelection(currentSkuDetails)
            }
            // The comparison uses skuId. The else branch resets both backgrounds so that a
            // recycled holder never keeps an active look.
            if (selectedSku != null && currentSkuDetails.skuId == selectedSku?.skuId) {
                binding.secondAction.setBackgroundResource(R.color.purchase_offer_bg_active)
                updateButton.setBackgroundResource(R.drawable.nd_purchase_rect_rounded_corners_positive_button_disabled)
            } else {
                binding.secondAction.setBackgroundResource(R.color.purchase_offer_bg)
                updateButton.setBackgroundResource(R.drawable.nd_purchase_rect_rounded_corners_positive_button)
            }
        }
    }

    override fun getItemCount() = skuDetails.size

    // Selecting the already selected item clears the selection.
    fun toggleSelection(sku: DataSkuDetails) {
        if (selectedSku == sku) {
            selectedSku = null
        } else {
            selectedSku = sku
        }
        // The second argument is true after a deselect and false after a select, and
        // notifyDataSetChanged makes every card repaint against the new selectedSku.
        onSkuSelected(sku, selectedSku == null)
        notifyDataSetChanged()
    }
}
