/*
 * Shows home devices as cards with the device name, an alarm system label and an entity name, and
 * routes card taps and menu actions to three optional listeners. The alarm label is looked up in
 * alarmNameMap by the device's soltaVoSerial, so that map needs to be set before rows are bound.
 * homeDeviceList and alarmNameMap can be reassigned without any notify call, so visible rows keep
 * the old data until the caller notifies. onCreateViewHolder checks seven views in the inflated
 * card and passes four of them plus the root card to the binding. It fails with a
 * NullPointerException on the first one that is missing.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeDeviceItemBinding
import app.listeners.DeviceMenuClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.HomeDevice
import player.ViewFinder

class HomeDeviceAdapter(var homeDeviceList: List<HomeDevice>) :
    RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder>() {

    /**
     * Maps a soltaVoSerial to a display name. With {"123" to "Home"}, a device with serial "123"
     * shows "Home" and one with "456" shows "456".
     */
    var alarmNameMap: Map<String, String> = mapOf()

    /**
     * Readable from outside but assigned only through setOnItemClickListener, and the edit and
     * delete listeners below follow the same rule.
     */
    var onItemClickListener: ((homeDevice: HomeDevice) -> Unit)? = null
        private set
    var onEditItemListener: ((homeDevice: HomeDevice) -> Unit)? = null
        private set
    var onDeleteClickListener: ((homeDevice: HomeDevice) -> Unit)? = null
        private set

    fun setOnItemClickListener(listener: (homeDevice: HomeDevice) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnEditItemListener(listener: (homeDevice: HomeDevice) -> Unit) {
        onEditItemListener = listener
    }

    fun setOnDeleteClickListener(listener: (homeDevice: HomeDevice) -> Unit) {
        onDeleteClickListener = listener
    }

    inner class HomeDeviceViewHolder(val binding: HomeDeviceItemBinding) :
        RecyclerView.ViewHolder(
            binding.rootCard
        ) {
        val alarmSystemName: TextView = binding.tvSoltaVoName
        val homeDeviceName: TextView = binding.tvItemName
        val entityName: TextView = binding.tvSelectedEntityName
        val deviceMenu: ImageButton = binding.btHomeDeviceMenu
    }

    override fun onBindViewHolder(holder: HomeDeviceViewHolder, position: Int) {
        val currentItem = homeDeviceList[position]
        // A tap on the card calls the item listener, while the menu button opens the edit/delete
        // menu (menu_home_device), whose items call the edit or delete listener. Each row captures
        // its own HomeDevice.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(currentItem)
        }
        // A new menu listener is built on each bind with the holder, this adapter and the current
        // item, so a recycled row never acts on its previous device.
        holder.deviceMenu.setOnClickListener(DeviceMenuClickListener(holder, 1, this, currentItem))
        holder.homeDeviceName.text = currentItem.deviceName
        holder.alarmSystemName.text = alarmNameMap[currentItem.soltaVoSerial] ?: currentItem.soltaVoSerial
        holder.entityName.text = currentItem.entityName
    }

    override fun getItemCount(): Int {
        return homeDeviceList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDeviceViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_home_device_item, parent, false)
        // Binds the inflated card, reporting the first required view that is missing
        var missingId = R.id.btHomeDeviceMenu
        val deviceMenu = ViewFinder.findChildView<ImageButton>(R.id.btHomeDeviceMenu, itemView)
        if (deviceMenu != null) {
            missingId = R.id.divider3
            // divider3, textView11 and textView12 are only checked for presence and are not passed
            // to the binding.
            if (ViewFinder.findChildView<View>(R.id.divider3, itemView) != null) {
                missingId = R.id.textView11
                if (ViewFinder.findChildView<TextView>(R.id.textView11, itemView) != null) {
                    missingId = R.id.textView12
                    if (ViewFinder.findChildView<TextView>(R.id.textView12, itemView) != null) {
                        missingId = R.id.tvSoltaVoName
                        val soltaVoName =
                            ViewFinder.findChildView<TextView>(R.id.tvSoltaVoName, itemView)
                        if (soltaVoName != null) {
                            missingId = R.id.tvItemName
                            val itemName = ViewFinder.findChildView<TextView>(R.id.tvItemName, itemView)
                            if (itemName != null) {
                                missingId = R.id.tvSelectedEntityName
                                val selectedEntityName =
                                    ViewFinder.findChildView<TextView>(R.id.tvSelectedEntityName, itemView)
                                if (selectedEntityName != null) {
                                    // The layout root is cast to CardView, so any other root type
                                    // throws ClassCastException.
                                    return HomeDeviceViewHolder(
                                        HomeDeviceItemBinding(
                                            itemView as CardView,
                                            deviceMenu,
                                            soltaVoName,
                                            itemName,
                                            selectedEntityName
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if tvItemName is absent, missingId was last set to it, so the message names
        // tvItemName's resource.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
