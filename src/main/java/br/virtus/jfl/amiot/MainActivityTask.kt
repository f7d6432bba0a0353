/*
 * Runnable whose integer selects the action. With 0 it shows a default alert using the application
 * context. With any other value it reads the activity's view model and logs an error.
 */
package br.virtus.jfl.amiot

import android.util.Log
import br.virtus.amiot.utils.AlertUtil
import java.sql.SQLException

class MainActivityTask(val activity: MainActivity, val enumReceiverRef: Int) : Runnable {
    override fun run() {
        val mainActivity = activity
        // Only 0 is matched, so every other value, negative ones included, takes the else branch.
        when (enumReceiverRef) {
            0 -> {
                val applicationContext = mainActivity.applicationContext
                AlertUtil.showAlert(applicationContext, AlertUtil.AlertConfig())
            }
            else -> {
                try {
                    mainActivity.viewModel
                    Log.e("MainActivityViewModel", "sendStatusUpdated:Not yet implemented")
                } catch (e: SQLException) {
                    Log.e("GeneralError", e.message, e)
                }
            }
        }
    }
}
