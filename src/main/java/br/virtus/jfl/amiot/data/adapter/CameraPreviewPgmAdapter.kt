/*
 * Shows PGM outputs as cards, each with a name and a switch whose checked state mirrors isActive
 * and whose enabled state comes from canUserChangePgmState. Flipping a switch only calls
 * onSwitchPgmValue with the item and the new value. The adapter never changes the Pgm or its list,
 * so the caller has to update itemList and notify for the change to hold on the next bind.
 * toggleSwitchValueEnabled can enable or disable every attached switch at once.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwitchCardBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Pgm
import player.ViewFinder

/**
 * canUserChangePgmState is called with the item's current isActive first and the item second, and
 * its result decides whether the row's switch can be used.
 */
class CameraPreviewPgmAdapter(
    internal var itemList: List<Pgm>,
    val onSwitchPgmValue: ((Pgm, Boolean) -> Unit),
    private val canUserChangePgmState: (Boolean, Pgm) -> Boolean
) : RecyclerView.Adapter<CameraPreviewPgmAdapter.ItemViewHolder>() {

    fun clearList() {
        itemList = listOf()
    }

    inner class ItemViewHolder(binding: SwitchCardBinding) :
        RecyclerView.ViewHolder(
            binding.rootCard
        ) {
        val pgmName: TextView = binding.textViewPgm
        val switchValue: Switch = binding.switchPgmValue
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Visits every attached row, whatever its adapter position. The enabled state set here
     * lasts until a row is bound again, which applies
     * canUserChangePgmState once more.
     */
    fun toggleSwitchValueEnabled(recycler: RecyclerView, enable: Boolean) {
        var holder: ItemViewHolder
        for (i in 0 until recycler.childCount) {
            // The cast holds only when the RecyclerView passed in is the one showing this adapter.
            holder = recycler.getChildViewHolder(recycler.getChildAt(i)) as ItemViewHolder
            holder.switchValue.isEnabled = enable
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.pgmName.text = currentItem.name
        // Cleared before isChecked is set so that a recycled row's old listener does not report
        // this programmatic change through onSwitchPgmValue.
        holder.switchValue.setOnCheckedChangeListener(null)
        holder.switchValue.isChecked = currentItem.isActive
        holder.switchValue.isEnabled = canUserChangePgmState(currentItem.isActive, currentItem)
        // Captures this row's Pgm, so each switch reports the item it was last bound with.
        holder.switchValue.setOnCheckedChangeListener { _, isChecked ->
            onSwitchPgmValue(currentItem, isChecked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.camera_preview_pgm_item, parent, false)
        // Binds the inflated card, reporting the first required view that is missing
        var missingId = R.id.holderZone
        // Required views are checked in the order holderZone, switchPgmValue, textViewPgm. The
        // holder is checked but not kept.
        if (ViewFinder.findChildView<ConstraintLayout>(R.id.holderZone, itemView) != null) {
            missingId = R.id.switchPgmValue
            val switchValue = ViewFinder.findChildView<Switch>(R.id.switchPgmValue, itemView)
            if (switchValue != null) {
                missingId = R.id.textViewPgm
                val pgmName = ViewFinder.findChildView<TextView>(R.id.textViewPgm, itemView)
                if (pgmName != null) {
                    // SwitchCardBinding takes the switch before the name, which is the reverse of
                    // the order the holder reads them in.
                    return ItemViewHolder(
                        SwitchCardBinding(
                            itemView as CardView, switchValue, pgmName
                        )
                    )
                }
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
