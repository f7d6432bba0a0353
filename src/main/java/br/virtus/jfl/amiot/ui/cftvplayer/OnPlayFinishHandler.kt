/*
 * Success branch for play-finish results: logs the transition, marks both the stored play info and
 * the fragment's playback status as STOP, and then ends any active recording.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnPlayFinishHandler(private val fragment: CFTVPlaybackFragment) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        val p = event.player
        Log.d("CFTVPlaybackFragment", "onPlayFinish ${p.getStatus()} ${fragment.playInfo?.status} -> CameraStatus.STOP")
        Log.d("CFTVPlaybackFragment", "buttonAudioFlow onPlayFinish ${p.getStatus()} ${fragment.playInfo?.status} -> CameraStatus.STOP")
        // When playInfo is null this is skipped, but the fragment status below still changes.
        fragment.playInfo?.status = CameraStatus.STOP
        fragment.setPlaybackStatus(CameraStatus.STOP)
        // A recording is stopped only when MediaHelper reports one in progress.
        if (MediaHelper.isRecording) {
            fragment.stopRecording()
        }
    }
}
