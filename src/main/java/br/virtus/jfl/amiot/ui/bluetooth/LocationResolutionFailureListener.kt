/*
 * Handles a failed location-settings check: only a ResolvableApiException with RESOLUTION_REQUIRED
 * launches its resolution through the fragment's locationEnableLauncher, prompting the user to
 * turn location on, and any other failure does nothing.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.util.Log

import androidx.activity.result.IntentSenderRequest

import com.google.android.gms.common.api.CommonStatusCodes.RESOLUTION_REQUIRED
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class LocationResolutionFailureListener(private val fragment: SearchBluetoothSoltaVoFragment) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        if (exception is ResolvableApiException && exception.statusCode == RESOLUTION_REQUIRED) {
            // Any exception thrown while launching is caught and dropped, so the screen gets no
            // feedback.
            try {
                Log.d("MainActivityViewModel", "Trying activate location service")
                val rae = exception as ResolvableApiException
                fragment.locationEnableLauncher.launch(IntentSenderRequest.Builder(rae.resolution.intentSender).build())
            } catch (sendEx: Exception) {
            }
        }
    }
}
