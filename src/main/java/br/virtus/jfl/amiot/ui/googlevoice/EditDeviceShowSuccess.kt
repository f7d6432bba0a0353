/*
 * Logs the result flag, then hands it to showResult with the device-updated message; showResult
 * handles both true and false.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.util.Log
import br.virtus.jfl.amiot.R

class EditDeviceShowSuccess(
    private val fragment: HomeDeviceFragment
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        Log.d(HomeDeviceFragment.TAG, "showCreateSuccess: $success")
        fragment.showResult(R.string.home_device_updated_successfully, success)
    }
}
