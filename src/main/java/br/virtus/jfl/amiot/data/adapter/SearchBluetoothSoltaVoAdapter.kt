/*
 * Shows Bluetooth-discovered centrals in a RecyclerView, one card per item with name, serial, a
 * picture chosen by the model decoded from the serial, a registration or status line, and an
 * online or offline panel. Rows are bound by position from itemList, which setSoltaVoList and
 * clearList replace as a whole. Status strings come from the context captured in
 * onAttachedToRecyclerView, so binding needs the adapter to be attached first. Taps go to
 * onItemClickListener.
 */
package br.virtus.jfl.amiot.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.CardBluetoothCentralBindItemBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.jfl.amiot.ui.bluetooth.BLEDeviceStatus
import br.virtus.amiot.utils.AddressUtils

class SearchBluetoothSoltaVoAdapter(itemList: List<BluetoothCentralDataModel>) :
    RecyclerView.Adapter<SearchBluetoothSoltaVoAdapter.ItemViewHolder>() {

    var onItemClickListener: ((BluetoothCentralDataModel) -> Unit)? = null
        /**
         * The JVM name keeps this setter from clashing with setOnItemClickListener below, which
         * takes the same function type and would otherwise compile to the same signature.
         */
        @JvmName("assignOnItemClickListener") set
    /**
     * Null until onAttachedToRecyclerView runs, then the RecyclerView's context.
     */
    var context: Context? = null
    internal var itemList: List<BluetoothCentralDataModel> = itemList

    inner class ItemViewHolder(binding: CardBluetoothCentralBindItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val centralName: TextView = binding.centralName
        val centralSerial: TextView = binding.centralSerial
        val registered: TextView = binding.registered
        val onlineView: ConstraintLayout = binding.onlineView
        val offlineView: ConstraintLayout = binding.offlineView
        val cover: ImageView = binding.cover
    }

    fun clearList() {
        // Only swaps the reference; shown rows change when the RecyclerView next rebinds.
        itemList = listOf()
    }

    override fun getItemCount() = itemList.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.context = recyclerView.context
    }

    fun setSoltaVoList(list: List<BluetoothCentralDataModel>) {
        itemList = list
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        itemList[position].let { item ->
            holder.centralName.text = item.name
            holder.centralSerial.text = item.serial

            // The three QC models share one drawable; any model not listed yields null, so
            // setImageResource is skipped and the cover keeps its current image.
            when (AddressUtils.modelFromSerial(item.serial)) {
                SoltaVoModel.ACTIVE_FULL_32 -> R.drawable.jfl_central_active_full_32
                SoltaVoModel.ACTIVE_20_2022 -> R.drawable.jfl_central_active_20
                SoltaVoModel.ACTIVE_20_ULTRA -> R.drawable.jfl_central_active_20_ultra
                SoltaVoModel.ACTIVE_32_DUO -> R.drawable.jfl_central_active_32_duo
                SoltaVoModel.ACTIVE_20_BUS -> R.drawable.jfl_central_active_20_bus
                SoltaVoModel.IOT_SMART_CLOUD_18 -> R.drawable.jfl_central_smartcloud_18
                SoltaVoModel.IOT_SMART_CLOUD_32 -> R.drawable.jfl_central_smartcloud_32
                SoltaVoModel.IOT_SMART_CLOUD_20 -> R.drawable.jfl_central_smartcloud_20
                SoltaVoModel.QC_1001 -> R.drawable.jfl_central_qc_1001_1002
                SoltaVoModel.QC_1002 -> R.drawable.jfl_central_qc_1001_1002
                SoltaVoModel.QC_5001 -> R.drawable.jfl_central_qc_1001_1002
                SoltaVoModel.ECR_10W_CLOUD -> R.drawable.jfl_central_ecr_10w
                SoltaVoModel.ACTIVE_8W -> R.drawable.jfl_central_active_8w
                SoltaVoModel.ACTIVE_100_BUS -> R.drawable.jfl_central_active_100_bus
                SoltaVoModel.VULCAN_100E -> R.drawable.jfl_central_vulcan_100e
                else -> null
            }?.let {
                holder.cover.setImageResource(it)
            }

            // A registered item always shows the already-added text; otherwise item.status must
            // decode to a known BLEDeviceStatus, and ONLINE shows an empty line while every other
            // status shows its description string.
            holder.registered.text = if (item.registered) {
                context!!.getString(R.string.bluetoothScan_status_alreadyAdded)
            } else {
                val status = BLEDeviceStatus.fromHexcode(item.status)!!
                if (status == BLEDeviceStatus.ONLINE) "" else context!!.getString(status.descriptionCode)
            }

            // The listener is read at tap time, so one set after binding still applies; with no
            // listener the tap does nothing.
            holder.itemView.setOnClickListener { onItemClickListener?.invoke(itemList[position]) }

            // Both panels are set in each branch because a recycled holder keeps the visibilities
            // of its previous item.
            if (item.online) {
                holder.onlineView.visibility = View.VISIBLE
                holder.offlineView.visibility = View.GONE
            } else {
                holder.onlineView.visibility = View.GONE
                holder.offlineView.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_bluetooth_central_bind_item, parent, false)
        return ItemViewHolder(CardBluetoothCentralBindItemBinding.bind(view))
    }

    fun setOnItemClickListener(listener: (BluetoothCentralDataModel) -> Unit) {
        this.onItemClickListener = listener
    }
}
