/*
 * Turns a gate button tap into an action chosen by the command code fixed at construction. The
 * code either sends a GateCommandType through the adapter's onGateCommand callback or calls
 * onOpenAllClick, and a null callback makes the tap do nothing.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import android.view.View
import br.virtus.amiot.utils.GateCommandType

class GateCommandClickListener(
    private val viewModel: GateAdapter,
    // 0 opens, 1 stops, any other value runs the open-all action
    private val commandType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (commandType) {
            0 -> {
                viewModel.onGateCommand?.invoke(GateCommandType.OPEN)
            }
            1 -> {
                viewModel.onGateCommand?.invoke(GateCommandType.STOP)
            }
            else -> {
                viewModel.onOpenAllClick?.invoke()
            }
        }
    }
}
