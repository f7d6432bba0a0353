/*
 * Persists CFTVState per active account as a JSON string through AccountUtils, and parses it back
 * with Gson on every read.
 */
package br.virtus.jfl.amiot.data.datasource

import android.util.Log
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.ui.maincameras.CFTVState
import br.virtus.jfl.amiot.ui.maincameras.CFTVState.Companion.toJSONString
import com.google.gson.Gson

class CFTVStateDataSourceImpl(private val appProvider: ApplicationDataProvider) : CFTVStateDataSource {
    override var state: CFTVState
        set(value) {
            // Keyed by the account email active at set time; the getter reads with the email
            // active at get time, so switching accounts switches the state seen.
            AccountUtils.saveCftvState(appProvider.context, appProvider.activeAccountEmail, value.toJSONString())
            Log.e("CFTVStateDataSourceImpl", "setState -> ${value.toJSONString()}")
        }
        get() {
            // Default returned when nothing is stored or parsing throws; every exception is
            // swallowed, so callers never see a read failure.
            val state = CFTVState()
            try {
                val value = AccountUtils.getCftvState(appProvider.context, appProvider.activeAccountEmail, AccountUtils.DEFAULT_INDEX)
                Log.e("CFTVStateDataSourceImpl", "getState -> ${value ?: state}")
                if(value != null) return Gson().fromJson(value, CFTVState::class.java)
            } catch (_: Exception) {}

            return state
        }
}
