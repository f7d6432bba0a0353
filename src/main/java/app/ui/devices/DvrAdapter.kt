/*
 * Shows Device entries as DVR cards in a RecyclerView and narrows them by name. Rows come from
 * filteredDevices, which starts as the devices list itself; DvrFilter computes a narrowed list
 * from devices and writes it back before redrawing, and reading allDevices restores the full list.
 */
package app.ui.devices

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ScannerBinding
import app.listeners.DeviceMenuClickListener
import app.ui.click.ItemClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BaseViewHolder
import br.virtus.jfl.amiot.domain.Device
import java.util.Locale

class DvrAdapter(val devices: ArrayList<Device>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {
    /**
     * Same list object as devices, not a copy, until a filter result replaces it.
     */
    private var filteredDevices: List<Device> = devices
    // The shown list; a refresh refills it, which also drops a stale filter result.
    val allDevices: MutableList<Device> get() {
        filteredDevices = devices
        return devices
    }
    var onItemClick: ((Device) -> Unit)? = null
    var onDeleteClick: ((Device) -> Unit)? = null
    var onMenuClick: ((Device) -> Unit)? = null

    /**
     * Positions given to binding index filteredDevices, not devices.
     */
    override fun getItemCount(): Int {
        return filteredDevices.size
    }

    /**
     * Listeners are set on every bind because holders are recycled; an old listener would act on
     * the card's previous device.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DvrViewHolder

        val currentItem = filteredDevices[position]

        viewHolder.itemView.setOnClickListener(ItemClickListener(5, this, currentItem))

        viewHolder.nameText.text = currentItem.name
        viewHolder.serialNumberText.text = currentItem.serialNumber
        viewHolder.menuButton.setOnClickListener(DeviceMenuClickListener(viewHolder, this, currentItem))

        viewHolder.coverToggle.isChecked = currentItem.isDVR

        // Both branches set text and color, so a recycled card keeps nothing of its former state.
        viewHolder.statusText.apply {
            if (currentItem.status) {
                text = holder.itemView.context.getString(R.string.hint_online)
                setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.green))
            } else {
                text = holder.itemView.context.getString(R.string.hint_offline)
                setTextColor(Color.RED)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_dvr_item, parent, false)
        val itemBind = ScannerBinding.bind(view)
        return DvrViewHolder(itemBind)
    }

    inner class DvrViewHolder(binding: ScannerBinding) :
        BaseViewHolder<Device>(binding.root) {
        val nameText: TextView = binding.tvDvrName
        val serialNumberText: TextView = binding.tvDvrSerialNumber
        val statusText: TextView = binding.tvDvrStatus
        val menuButton: ImageButton = binding.btDvrMenu
        val coverToggle: ToggleButton = binding.icCameraItemCover

        /**
         * onBindViewHolder fills the views itself without calling this; this sets only name and
         * serial.
         */
        override fun bind(item: Device, position: Int) {
            nameText.text = item.name
            serialNumberText.text = item.serialNumber
        }
    }

    class DvrFilter(private val dvrAdapter: DvrAdapter) : Filter() {
        /**
         * Compares lowercased names and query under Locale.ROOT, so "CAM" keeps "Front camera"; an
         * empty query keeps all devices. It always scans devices, so filters never stack.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint.toString()
            val result = if (query.isEmpty()) dvrAdapter.devices
            else dvrAdapter.devices.filter { it.name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT)) }
            return FilterResults().apply { values = result }
        }

        /**
         * Installs the new list and redraws every row, as changes are not tracked per item.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            dvrAdapter.filteredDevices = results?.values as ArrayList<Device>
            dvrAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each call builds a new filter bound to this adapter.
     */
    override fun getFilter(): Filter =
        DvrFilter(this)
}
