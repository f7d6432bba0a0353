/*
 * Click listener for a partition card's panic actions that sends a command through the owning
 * adapter's panic listener, picked by mode.
 */
package br.virtus.jfl.amiot.ui.tabfragment.alarm

import android.view.View

import br.virtus.amiot.utils.AlarmSystemCommand

class AlarmPanicClickListener(
        private val holder: SoltaVoAdapter.PartitionViewHolder,
        private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Mode 0 sends GENERAL_ALARM and every other mode sends RESTART_SYSTEM; with no
        // panicListener set, the tap is ignored.
        when(mode) {
            0 -> holder.adapter.panicListener?.onCommand(AlarmSystemCommand.Panic.GENERAL_ALARM)
            else -> holder.adapter.panicListener?.onCommand(AlarmSystemCommand.Panic.RESTART_SYSTEM)
        }
    }
}
