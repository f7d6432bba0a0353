package br.virtus.amiot.utils

import android.content.Context
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * Spoken confirmations queue under the name the zone list uses.
 */
typealias SingleTapSource = SoundPlayer

object NetworkUtil {
    @JvmStatic
    fun isNetworkConnected(): Boolean = NetworkUtils.isNetworkConnected()
}

object SessionHelper {
    /**
     * Clears the user's data and signs out of the cloud and of the connected station.
     */
    @JvmStatic
    fun signOut() = AMUtils.clearUserDataAndSignOut2()
}

object SessionUtils {
    /**
     * Forgets the station the app was connected to.
     */
    @JvmStatic
    fun clear(context: Context) = NetworkUtils.clearSoltaVoConnected(context)
}

fun Context.clearSoltaVoConnected() = NetworkUtils.clearSoltaVoConnected(this)

object SoltaVoUtils {
    /**
     * The station saved as connected, or null when none is saved or it is no longer stored.
     */
    @JvmStatic
    fun getSelectedSoltaVo(): SoltaVo? {
        val id = AMApplication.getAppContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getString("pref_alarm_station_connected", "")
        if (id.isNullOrBlank()) return null
        return try {
            DatabaseHelper.getInstance().soltaVoDAO.getSoltaVo(id)
        } catch (e: Exception) {
            null
        }
    }
}
