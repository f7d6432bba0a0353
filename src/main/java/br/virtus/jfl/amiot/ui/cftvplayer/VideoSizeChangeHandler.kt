/*
 * Reacts to a video size change by putting the larger side first and, when the result differs from
 * the stored size, rebuilding the zoom helper and storing the new size. The gesture listener is
 * installed only when no zoom helper exists yet.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import app.zoom.ZoomHelper
import kotlin.Pair

internal class VideoSizeChangeHandler(private val fragment: CFTVPlaybackFragment) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        val p = event.player
        // This cast throws ClassCastException if the action is not a ChangeVideoSize.
        event as ChangeVideoSize
        Log.d(
            "CFTVPlaybackFragment",
            "onVideoSizeChange " + p.getStatus() + " " + event.width + " " + event.height + ", " + fragment.binding!!.playerView.width
        )
        // The larger side becomes width, so 720x1280 and 1280x720 both give 1280x720 and a
        // rotation alone does not trigger a rebuild.
        val width = Math.max(event.width, event.height)
        val height = Math.min(event.width, event.height)
        if (fragment.videoSize?.first != width || fragment.videoSize?.second != height) {
            if (fragment.zoomHelper == null) {
                fragment.binding!!.playerView.setOnTouchListener(GestureListener(fragment, fragment.requireContext()))
            }
            // Dividing by 1.0 converts the integer sizes to doubles for ZoomHelper.
            fragment.zoomHelper = ZoomHelper(width / 1.0, height / 1.0)
            fragment.videoSize = Pair(width, height)
        }
    }
}
