/*
 * After the player is prepared, hides the prepare progress, shows the timeline and controls, and
 * enables the speed controls only when the device supports relay speed. It then marks the fragment
 * prepared, loads the player's search results into the timeline and starts play if requested.
 * Every step uses the fragment's binding, which must be non-null.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import app.timebar.DateRange

internal class OnPreparedHandler(
    private val fragment: CFTVPlaybackFragment,
    private val info: PlayInfo
) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        val p = event.player
        val isSupportRelaySpeed = info.device.isSupportRelaySpeed
        fragment.binding!!.prepareProgress.visibility = View.GONE
        fragment.binding!!.timeShiftView.visibility = View.VISIBLE
        // Speed widgets are made fully opaque even when disabled; only enabled and clickable
        // follow the device flag.
        fragment.binding!!.speedButton.isEnabled = isSupportRelaySpeed
        fragment.binding!!.speedButton.alpha = 1f
        fragment.binding!!.speedLabel.isEnabled = isSupportRelaySpeed
        fragment.binding!!.speedLabel.alpha = 1f
        fragment.binding!!.speedLayout.isClickable = isSupportRelaySpeed
        fragment.binding!!.playerView.isClickable = true
        fragment.binding!!.controlsLayout.visibility = View.VISIBLE
        Log.d("CFTVPlaybackFragment", "onPrepared " + fragment.playInfo?.status + " == " + p.getStatus())
        // Set before the status check below, which may switch the camera to PLAY.
        fragment.isPrepared = true
        fragment.player?.run {
            // The timeline is left unchanged when searchResults is null or empty.
            if (searchResults != null && searchResults.isNotEmpty() == true) {
                // Null entries are skipped, and each range becomes start and end in epoch
                // milliseconds, so a five-minute slot spans 300000 ms.
                val dates = searchResults.mapNotNull {
                    if (it != null) {
                        DateRange(it.start.timeInMillis, it.end.timeInMillis)
                    } else null
                }
                fragment.binding!!.timeShiftView.setTimeShiftItems(dates)
            }
        }
        // Play starts when playInfo already says PLAY or when playOnPrepare is set; otherwise no
        // status update is made.
        if (fragment.playInfo?.status == CameraStatus.PLAY) {
            fragment.updateCameraStatus(CameraStatus.PLAY)
        } else if (fragment.playOnPrepare) {
            fragment.updateCameraStatus(CameraStatus.PLAY)
        }
    }
}
