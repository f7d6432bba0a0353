/*
 * Logs the result flag, then hands it to showResult with the device-added message; showResult
 * handles both true and false.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.util.Log
import br.virtus.jfl.amiot.R

class CreateDeviceShowSuccess(
    private val fragment: HomeDeviceFragment
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        Log.d(HomeDeviceFragment.TAG, "showCreateSuccess: $success")
        fragment.showResult(R.string.home_device_added_successfully, success)
    }
}
