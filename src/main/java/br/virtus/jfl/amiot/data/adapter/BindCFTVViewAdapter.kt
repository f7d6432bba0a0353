/*
 * Lists CFTV devices as selectable rows, each showing a name, a prefixed serial, a DVR toggle and
 * an online or offline status. The selection is held as a serial string in selectedSerial, and
 * each bind checks a row's radio button against it. Tapping a radio stores that device's serial
 * through selectedDvr, which redraws every row so only matching rows stay checked. It then reports
 * the device to onItemClickListener.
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
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Device
import app.binding.DvrBindItemBinding

/**
 * Adapter that displays CFTV devices in a [RecyclerView].
 * @param dvrList devices to be displayed.
 * @param selectedSerial serial of the currently selected device, if any.
 */
class BindCFTVViewAdapter(
    internal var dvrList: List<Device>,
    var selectedSerial: String? = null
) : RecyclerView.Adapter<BindCFTVViewAdapter.DVRViewHolder>() {

    /**
     * Clean adapter's data.
     */
    fun clearList() {
        dvrList = emptyList()
    }

    fun setDvrList(list: List<Device>) {
        dvrList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DVRViewHolder {

        val binding: DvrBindItemBinding = DvrBindItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return DVRViewHolder(binding)
    }

    /**
     * Count stored devices in adapter.
     */
    override fun getItemCount() = dvrList.size

    override fun onBindViewHolder(holder: DVRViewHolder, position: Int) {
        val device = dvrList[position]
        // The row is checked when the selected serial contains this device's serial, compared
        // case-sensitively. A null selection leaves every row unchecked. For example, a selection
        // of ABC123 checks the row whose serial is ABC123.
        holder.dvrSelectedBox.isChecked = selectedSerial?.contains(device.serialNumber, false) == true
        holder.dvrSelectedBox.setOnClickListener {
            holder.dvrSelectedBox.isChecked = true
            // Assigning through selectedDvr instead of selectedSerial triggers
            // notifyDataSetChanged, which rebinds the other rows so the previous choice is
            // unchecked.
            selectedDvr = device.serialNumber
            onItemClickListener?.invoke(device)
        }


        holder.dvrName.text = device.name

        val prefixSerial = AMApplication.getAppContext().getString(R.string.prefix_serial)
        holder.dvrSerial.text = "$prefixSerial: ${device.serialNumber}"

        holder.dvrIcon.isChecked = device.isDVR

        // Online text uses the green color resource, and offline text uses plain red.
        if (device.status) {
            holder.dvrStatus.text = holder.itemView.context.getString(R.string.hint_online)
            holder.dvrStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.green))
        } else {
            holder.dvrStatus.text = holder.itemView.context.getString(R.string.hint_offline)
            holder.dvrStatus.setTextColor(Color.RED)
        }
    }

    // click listener
    var onItemClickListener: ((Device?) -> Unit)? = null
        /**
         * The JVM name stops this generated setter from clashing with the setOnItemClickListener
         * function, which would otherwise have the same JVM signature.
         */
        @JvmName("assignOnItemClickListener") set

    fun setOnItemClickListener(listener: (Device?) -> Unit) {
        onItemClickListener = listener
    }

    var selectedDvr: String?
        get() = selectedSerial
        set(serial) {
            selectedSerial = serial
            notifyDataSetChanged()
        }

    inner class DVRViewHolder(binding: DvrBindItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val dvrName: TextView = binding.tvDvrName
        val dvrSerial: TextView = binding.tvDvrSerial
        val dvrIcon: ToggleButton = binding.dvrIcon
        val dvrSelectedBox: RadioButton = binding.rbSelectedDvr
        val dvrStatus: TextView = binding.tvDvrStatus
    }
}
