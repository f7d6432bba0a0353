/*
 * Maps a click to a panic command by kind and hands it to the adapter's panic command listener,
 * dropping the click when that listener is null. Kind 0 sends a panic and kind 1 a medical
 * emergency.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.view.View
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionAdapter.PanicViewHolder
import br.virtus.amiot.utils.AlarmSystemCommand.Panic

class PanicButtonListener(val owner: PanicViewHolder, val kind: Int): View.OnClickListener {
    
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                var panic = Panic.PANIC
                val listener = owner.adapter.panicCommandListener
                listener?.onPanicCommand(panic)
            }
            1 -> {
                val panic = Panic.MEDIC_EMERGENCY_PANIC
                val listener = owner.adapter.panicCommandListener
                listener?.onPanicCommand(panic)
            }
            else -> {
                // Any kind besides 0 and 1 sends a stop, so an unexpected value cancels rather
                // than raises an alarm.
                val panic = Panic.STOP
                val listener = owner.adapter.panicCommandListener
                listener?.onPanicCommand(panic)
            }
        }
    }
}
