/*
 * Shows devices as selectable rows with a name, a serial, a DVR toggle and an online or offline
 * label, and keeps the set of checked serial numbers in devicesSelected. A tap on a row's radio
 * button adds or removes that serial and hands the same list to itemClickListener. It then rebinds
 * every row so all radio buttons match the list. setDvrList and clearList only swap the backing
 * list, so the rows on screen change only after a notify call is made.
 */
package br.virtus.jfl.amiot.data.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.DvrBindItemBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Device

/**
 * devicesSelected holds serial numbers, not Device objects, and a list passed in here is changed
 * in place by row taps.
 */
class BindCameraIpViewAdapter(
    dvrList: List<Device>,
    var devicesSelected: ArrayList<String> = arrayListOf()
) : RecyclerView.Adapter<BindCameraIpViewAdapter.DVRViewHolder>() {

    /**
     * Receives the adapter's own list instance, not a copy, so what it holds keeps changing with
     * later taps.
     */
    var itemClickListener: ((selectedDVRs: ArrayList<String>) -> Unit)? = null
    internal var dvrList: List<Device> = dvrList

    fun setOnItemClickListener(listener: (selectedDVRs: ArrayList<String>) -> Unit) {
        itemClickListener = listener
    }

    fun setDvrList(list: List<Device>) {
        dvrList = list
    }

    fun setSelectedDvr(devices : ArrayList<String>) {
        devicesSelected = devices
        notifyDataSetChanged()
    }

    fun clearList() {
        dvrList = listOf()
    }

    inner class DVRViewHolder(binding: DvrBindItemBinding) :
        RecyclerView.ViewHolder(
            binding.rootCard
        ) {
        val dvrName: TextView = binding.tvDvrName
        val dvrSerial: TextView = binding.tvDvrSerial
        val dvrIcon: ToggleButton = binding.dvrIcon
        val dvrSelectedBox: RadioButton = binding.rbSelectedDvr
        val dvrStatus: TextView = binding.tvDvrStatus
    }

    override fun getItemCount(): Int {
        return dvrList.size
    }

    override fun onBindViewHolder(holder: DVRViewHolder, position: Int) {
        val currentItem = dvrList[position]
        // Set on every bind because recycled holders keep the checked state of the row they showed
        // before.
        holder.dvrSelectedBox.isChecked = devicesSelected.contains(currentItem.serialNumber)
        holder.dvrSelectedBox.setOnClickListener {
            // A device without a serial number is never added to the selection, and the listener
            // is not called for it.
            currentItem.serialNumber?.let {
                // Toggles membership. With selection ["A"], tapping the row for "A" leaves [], and
                // tapping it again gives ["A"].
                if (devicesSelected.contains(currentItem.serialNumber)) {
                    devicesSelected.remove(currentItem.serialNumber)
                } else {
                    devicesSelected.add(it)
                }
                itemClickListener?.invoke(devicesSelected)
                setSelectedDvr(devicesSelected)
                // Needed because clicking a checked RadioButton leaves it checked, so only this
                // line can show a removal.
                holder.dvrSelectedBox.isChecked = devicesSelected.contains(currentItem.serialNumber)
            }
        }
        holder.dvrName.text = currentItem.name
        holder.dvrSerial.text =
            "${AMApplication.getAppContext().getString(R.string.prefix_serial)}: ${currentItem.serialNumber}" ?: ""
        holder.dvrIcon.isChecked = currentItem.isDVR
        if (currentItem.status) {
            holder.dvrStatus.text = holder.itemView.context.getString(R.string.hint_online)
            holder.dvrStatus.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.green
                )
            )
        } else {
            holder.dvrStatus.text = holder.itemView.context.getString(R.string.hint_offline)
            holder.dvrStatus.setTextColor(Color.RED)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DVRViewHolder {
        val binding = DvrBindItemBinding.inflate(
            LayoutInflater.from(parent.context), parent
        )
        return DVRViewHolder(binding)
    }
}
