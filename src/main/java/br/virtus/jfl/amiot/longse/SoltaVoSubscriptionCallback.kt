/*
 * Receives live-preview subscription results for the fragment. A ConnectedSoltaVo result stores
 * the connected alarm station on the fragment and refreshes its view. Every other result is only
 * logged.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ConnectedSoltaVo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LivePreviewOperationResult

class SoltaVoSubscriptionCallback(private val fragment: LongseMainFragment) : (LivePreviewOperationResult) -> Unit {
    override fun invoke(result: LivePreviewOperationResult) {
        // An exception thrown by the result handling or by refreshSoltaVo is only logged,
        // never rethrown.
        try {
            when (result) {
                is ConnectedSoltaVo -> {
                    Log.d("LongseMainFragment", "Attached Devices Subscriber: connected to alarm station ${result.soltaVo?.placeName}")
                    // The stored value can be null, since the result's soltaVo is read null-safely
                    // above, and refreshSoltaVo runs either way.
                    fragment.soltaVo = result.soltaVo
                    fragment.refreshSoltaVo()
                }
                else -> Log.d("LongseMainFragment", "Attached Devices Subscriber: unhandled event $result")
            }
        } catch (e: Exception) {
            Log.d("LongseMainFragment", "Attached Devices Subscriber: ${e.message}" )
        }
    }

}
