/*
 * Clears this context's stored alarm-station connection, then tells the user with a long toast.
 */
package br.virtus.jfl.amiot

import android.content.Context
import android.widget.Toast
import br.virtus.amiot.utils.NetworkUtils

fun Context.sendSoltaVoDisconnectedAction() {

    // Clear alarm station connected
    NetworkUtils.clearSoltaVoConnected(this)

    Toast.makeText(
        this, this.getString(R.string.alarm_station_successfully_disconnected), Toast.LENGTH_LONG
    ).show()
}
