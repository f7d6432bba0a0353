/*
 * Rows show each holiday's name, or empty text when it has none, and its date. The owner swaps
 * holidays wholesale and then calls notifyDataSetChanged, as HolidayListFragment does; a null list
 * counts as zero rows.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.holiday

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickAction
import br.virtus.jfl.amiot.databinding.HolidayItemBinding
import br.virtus.jfl.amiot.domain.Holiday

/**
 * Lists the holidays of the station; each row's menu button opens the edit/remove popup.
 */
class HolidayAdapter(
    var holidays: List<Holiday>?,
    val context: Context,
    val listener: OnHolidayClickListener
) : RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder>() {

    companion object {
        /** Shared by all rows, so a second popup within 500 ms is ignored. */
        @JvmField
        var lastClickTime: Long = 0
    }

    interface OnHolidayClickListener {
        fun onEditClick(holiday: Holiday)
        fun onRemoveClick(holiday: Holiday)
    }

    override fun getItemCount() = holidays?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolidayViewHolder =
        HolidayViewHolder(HolidayItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: HolidayViewHolder, position: Int) {
        // holidays is non-null here because with a null list getItemCount is zero and no row is
        // bound.
        val holiday = holidays!![position]
        holder.name.text = holiday.name?.defaultName.orEmpty()
        holder.date.text = holiday.date
        // A new ClickAction on each bind ties the button to this row's current holiday, so a
        // recycled row never acts on an old one.
        holder.overflowButton.setOnClickListener(ClickAction(5, this, holiday))
    }

    inner class HolidayViewHolder(binding: HolidayItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val name = binding.tvHolidayName
        val date = binding.tvHolidayDate
        val overflowButton = binding.btOverflow
    }
}
