/*
 * Singleton failure callback that logs a fixed error message under HomeDeviceFragment.TAG and does
 * nothing else.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.util.Log

object SetupValidatorsFailureLogger : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        Log.e(HomeDeviceFragment.TAG, "failed to retrieve home device names")
    }
}
