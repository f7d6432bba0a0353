/*
 * Handles the second set of gate buttons. The code fixed at construction either sends SOCIAL_OPEN
 * or CLOSE through the adapter's onGateCommand callback or calls onCloseAllClick, and the tap is
 * ignored whenever the chosen callback is null.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import android.view.View
import br.virtus.amiot.utils.GateCommandType

class GateSecondaryClickListener(
    private val viewModel: GateAdapter,
    // 0 opens the social gate, 1 closes, any other value runs the close-all action
    private val commandType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (commandType) {
            0 -> {
                viewModel.onGateCommand?.invoke(GateCommandType.SOCIAL_OPEN)
            }
            1 -> {
                viewModel.onGateCommand?.invoke(GateCommandType.CLOSE)
            }
            else -> {
                viewModel.onCloseAllClick?.invoke()
            }
        }
    }
}
