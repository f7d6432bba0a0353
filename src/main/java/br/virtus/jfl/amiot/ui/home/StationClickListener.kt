/*
 * Handles taps on a station card. Action 0 is a row tap, which opens the station only when the row
 * shows it as connected. Any other action is a disconnect, which turns the row back to an enabled
 * connect button before calling onDisconnectClick.
 */
package br.virtus.jfl.amiot.ui.home

import android.view.View

import br.virtus.jfl.amiot.domain.SoltaVo

class StationClickListener(
    private val viewHolder: SoltaVoAdapter.StationViewHolder,
    private val adapter: SoltaVoAdapter,
    private val station: SoltaVo,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Only open the station while it is the connected one
                if (viewHolder.connectButton.visibility == View.GONE &&
                    viewHolder.disconnectButton.visibility == View.VISIBLE
                ) {
                    adapter.onStationClick?.invoke(station)
                }
            }

            else -> {
                // The buttons are reset before the callback runs, so the row shows as disconnected
                // without waiting for a rebind.
                viewHolder.connectButton.visibility = View.VISIBLE
                viewHolder.connectButton.isEnabled = true
                viewHolder.disconnectButton.visibility = View.GONE
                viewHolder.disconnectButton.isEnabled = false
                adapter.onDisconnectClick?.invoke(station)
            }
        }
    }
}
