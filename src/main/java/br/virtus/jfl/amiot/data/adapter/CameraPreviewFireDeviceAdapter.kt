/*
 * Shows fire devices as read-only cards, each with the device name and a FireDeviceTextView that
 * sets its own text and background from the whole FireDevice. Holders are built by hand from the
 * inflated camera_preview_fire_device_item layout, and required views are checked in a fixed
 * order. clearList swaps in an empty list without notifying, so the old rows stay until a notify
 * call is made.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceCardBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.amiot.utils.FireDeviceTextView
import player.ViewFinder

class CameraPreviewFireDeviceAdapter(internal var itemList: List<FireDevice>) :
    RecyclerView.Adapter<CameraPreviewFireDeviceAdapter.ItemViewHolder>() {

    fun clearList() {
        itemList = listOf()
    }

    inner class ItemViewHolder(binding: DeviceCardBinding) :
        RecyclerView.ViewHolder(
            binding.rootCard
        ) {
        val fireDeviceName: TextView = binding.textViewFireDevice
        val fireDeviceValue: FireDeviceTextView = binding.textViewFireDeviceValue
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.fireDeviceName.text = currentItem.name
        holder.fireDeviceValue.setTextAndBackgroundColor(currentItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.camera_preview_fire_device_item, parent, false)
        // Binds the inflated card, reporting the first required view that is missing
        var missingId = R.id.holderFireDevice
        // The holder layout is only checked for presence and is not passed to the binding. The
        // order is holderFireDevice, then textViewFireDevice, then textViewFireDeviceValue.
        if (ViewFinder.findChildView<ConstraintLayout>(R.id.holderFireDevice, itemView) != null) {
            missingId = R.id.textViewFireDevice
            val fireDeviceName = ViewFinder.findChildView<TextView>(R.id.textViewFireDevice, itemView)
            if (fireDeviceName != null) {
                missingId = R.id.textViewFireDeviceValue
                val fireDeviceValue =
                    ViewFinder.findChildView<FireDeviceTextView>(R.id.textViewFireDeviceValue, itemView)
                if (fireDeviceValue != null) {
                    // Casts the layout root to CardView, so a different root type throws
                    // ClassCastException here.
                    return ItemViewHolder(
                        DeviceCardBinding(
                            itemView as CardView, fireDeviceName, fireDeviceValue
                        )
                    )
                }
            }
        }
        // For example, if only textViewFireDeviceValue is absent, missingId has already moved to
        // it and the message names that resource.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
