/*
 * Mutable record of the CFTV stream being watched: serial number, channel, playback time, mode,
 * quality, audio, layout and destination. An empty serial number means no state is present. It is
 * serialized to JSON with Gson.
 */
package br.virtus.jfl.amiot.ui.maincameras

import androidx.annotation.Keep

import br.virtus.amiot.utils.adjustTime
import com.google.gson.Gson

import java.util.Calendar

@Keep
data class CFTVState(
    var serialNumber: String = "",
    var channel: Int = 1,
    var playtime: Long = Calendar.getInstance().also { it.adjustTime(false) }.timeInMillis,
    var streamMode: StreamMode? = StreamMode.LIVE,
    var isHD: Boolean = false,
    var isUnMute: Boolean = false,
    var layout: CFTVStreamLayout = CFTVStreamLayout.FOUR,
    var destination: CFTVDestination = CFTVDestination.DEVICES
) {
    fun isPresent() = serialNumber.isNotEmpty()
    // Copies only the serial number, channel, playtime and stream mode. HD, mute, layout and
    // destination keep their current values.
    fun update(newState: CFTVState) {
        serialNumber = newState.serialNumber
        channel = newState.channel
        playtime = newState.playtime
        streamMode = newState.streamMode
    }

    companion object {
        // The state as stored per account; read back with Gson into CFTVState
        @JvmStatic
        fun CFTVState.toJSONString(): String {
            return Gson().toJson(this)
        }
    }
}
