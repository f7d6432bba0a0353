/*
 * Shows alarm stations as a list of generic cards, one per SoltaVo, each labelled with its
 * placeName. The list is replaced as a whole through setSoltaVoList or clearList, and
 * onBindViewHolder reads it by position, so the row count and each lookup come from the current
 * list. Taps are passed to the optional onItemClickListener along with the station bound to that
 * row.
 */
package br.virtus.jfl.amiot.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.domain.SoltaVo
import app.binding.GenericCardItemBinding

/**
 * @param alarmSystemList list of alarm stations to be displayed.
 */
class AlarmSystemAdapter(var alarmSystemList: List<SoltaVo>) : RecyclerView.Adapter<AlarmSystemAdapter.AlarmSystemViewHolder>() {

    fun setSoltaVoList(list: List<SoltaVo>) { alarmSystemList = list }

    /**
     * The setter is private, so callers can assign the listener only through
     * setOnItemClickListener. While it is null, tapping a row does nothing.
     */
    var onItemClickListener: ((SoltaVo) -> Unit)? = null
        private set

    fun setOnItemClickListener(listener: (SoltaVo) -> Unit) { onItemClickListener = listener }

    /**
     * Clean adapter's data.
     */
    fun clearList() {
        alarmSystemList = emptyList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmSystemViewHolder {
        val binding = GenericCardItemBinding.inflateGenericCard(LayoutInflater.from(parent.context), parent)
        return AlarmSystemViewHolder(binding)
    }

    override fun getItemCount() = alarmSystemList.size

    override fun onBindViewHolder(holder: AlarmSystemViewHolder, position: Int) {
        val station = alarmSystemList[position]
        // The lambda captures this row's station, so rebinding the holder replaces it.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(station) }
        holder.alarmSystemName.text = station.placeName
    }

    inner class AlarmSystemViewHolder(val binding: GenericCardItemBinding) : BaseViewHolder<SoltaVo>(binding.root) {
        val alarmSystemName: TextView = binding.tvItemName

        override fun bind(item: SoltaVo, position: Int) {
            alarmSystemName.text = item.placeName
        }
    }
}
