/*
 * Shows zones as read-only cards with the zone name and a ZoneTextView that sets its own text and
 * background from the Zone. Holders are built from camera_preview_zone_item after checking
 * holderZone, textViewZone and textViewZoneValue in that order. A NullPointerException names the
 * first of these that is missing. itemList can be replaced directly, but the adapter does not
 * notify on its own.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ZoneCardBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.amiot.utils.ZoneTextView
import player.ViewFinder

class CameraPreviewZoneAdapter(
    internal var itemList: List<Zone>
) : RecyclerView.Adapter<CameraPreviewZoneAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(binding: ZoneCardBinding)
        : RecyclerView.ViewHolder(binding.rootCard) {
        val zoneName: TextView = binding.textViewZone
        val zoneValue: ZoneTextView = binding.textViewZoneValue
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.zoneName.text = currentItem.name
        // Each bind passes the whole Zone, so the value view restyles a recycled row from the new
        // item.
        holder.zoneValue.setTextAndBackgroundColor(currentItem)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.camera_preview_zone_item, parent, false)
        // Binds the inflated card, reporting the first required view that is missing
        var missingId = R.id.holderZone
        if (ViewFinder.findChildView<ConstraintLayout>(R.id.holderZone, itemView) != null) {
            missingId = R.id.textViewZone
            val zoneName = ViewFinder.findChildView<TextView>(R.id.textViewZone, itemView)
            if (zoneName != null) {
                missingId = R.id.textViewZoneValue
                val zoneValue = ViewFinder.findChildView<ZoneTextView>(R.id.textViewZoneValue, itemView)
                if (zoneValue != null) {
                    // The layout root has to be a CardView, or this cast throws
                    // ClassCastException.
                    return ItemViewHolder(ZoneCardBinding(itemView as CardView, zoneName, zoneValue))
                }
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
