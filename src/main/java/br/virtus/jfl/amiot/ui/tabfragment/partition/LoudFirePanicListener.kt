/*
 * Turns a click into a panic request through the panic command listener of the owning view
 * holder's adapter. Kind 0 sends a loud panic and any other kind sends a fire panic; a null
 * listener means the click does nothing.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.view.View
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionAdapter.PanicViewHolder
import br.virtus.amiot.utils.AlarmSystemCommand.Panic

class LoudFirePanicListener(val owner: PanicViewHolder, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val panic = Panic.LOUD_PANIC
                val listener = owner.adapter.panicCommandListener
                listener?.onPanicCommand(panic)
            }
            else -> {
                // Every kind other than 0 ends up here, negative values included.
                val panic = Panic.FIRE_PANIC
                val listener = owner.adapter.panicCommandListener
                listener?.onPanicCommand(panic)
            }

        }
    }
}
