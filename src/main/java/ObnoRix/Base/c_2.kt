package ObnoRix.Base

import android.util.Log

/**
 * String key and debug logging helpers.
 */
object c_2 {
    /** Key of a device channel: the device id followed by the channel. */
    @JvmStatic
    fun h(deviceId: String?, channel: String?): String = "$deviceId$channel"

    /** Logs message followed by value under tag. */
    @JvmStatic
    fun k(message: String, value: Any?, tag: String) {
        Log.d(tag, message + value)
    }
}
