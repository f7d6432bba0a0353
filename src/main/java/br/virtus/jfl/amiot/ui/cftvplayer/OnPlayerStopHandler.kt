/*
 * On a successful stop, logs the previous status and sets both playInfo's status and the
 * fragment's playback status to STOP.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnPlayerStopHandler(private val fragment: CFTVPlaybackFragment) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        Log.d(
            "CFTVPlaybackFragment",
            "onPlayerStop ${fragment.playInfo?.status} -> CameraStatus.STOP"
        )
        // Skipped when playInfo is null; the fragment status still updates.
        fragment.playInfo?.status = CameraStatus.STOP
        fragment.setPlaybackStatus(CameraStatus.STOP)
    }
}
