/*
 * Shows or hides the footer video controls of the fragment according to grid mode and connection
 * state.
 */
package br.virtus.jfl.amiot.longse

import android.view.View
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode

/**
 * Update ui in video fragment
 */
internal class LongseVideoControlsUpdate(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        if (fragment.playbackViewModel().cameraList.value === VideoGridMode.OneByOne) {
            // Record, screenshot and PTZ controls need a connection. PTZ and the audio container
            // also require live mode, not playback.
            val showFullScreenBtn = fragment.isConnected
            // _binding is force-unwrapped here and below, so this must run only while the view
            // binding exists.
            fragment._binding!!.footerRow3.visibility = View.VISIBLE
            fragment._binding!!.videoAudioContainer.visibility = if (!fragment.isPlaybackMode) View.VISIBLE else View.GONE
            fragment._binding!!.layoutVideoRecord.visibility = if (showFullScreenBtn) View.VISIBLE else View.GONE
            fragment._binding!!.layoutVideoScreenshot.visibility = if (showFullScreenBtn) View.VISIBLE else View.GONE
            fragment._binding!!.ptzButtons.visibility = if (showFullScreenBtn && !fragment.isPlaybackMode) View.VISIBLE else View.GONE
            return
        }

        // In multi-camera grids, enabled audio is toggled and all footer controls are hidden. The
        // audio container's visibility is left unchanged.
        if (fragment.playbackViewModel().audioEnabled.value) {
            fragment.toggleAudio()
        }
        fragment._binding!!.footerRow3.visibility = View.GONE
        fragment._binding!!.layoutVideoRecord.visibility = View.GONE
        fragment._binding!!.layoutVideoScreenshot.visibility = View.GONE
        fragment._binding!!.ptzButtons.visibility = View.GONE
    }
}
