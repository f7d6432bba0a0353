/*
 * Responds to a player starting by re-enabling record components and controls and hiding the
 * reconnect view.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View

/**
 * Player "on successfully started" event.
 * */
internal class PlayerSuccessHandler(private val receiver: CamerasLivePreviewFragment) :
    (Int) -> Unit {

    override fun invoke(cameraId: Int) {
        with(receiver) {
            Log.d(
                "CamerasLivePreview",
                "onPlayerSuccess on camera $cameraId"
            )

            updateRecordMediaComponents(true, null)
            setControlsLocked(false)

            // If binding is null, neither the reconnect view nor the dialog is touched.
            binding?.apply {
                reconnectView.visibility = View.GONE
                dialog?.hide()
            }
        }
    }
}
