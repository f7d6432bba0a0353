/*
 * Play/pause toggle that acts only in one-by-one grid mode with a connected video; otherwise it
 * does nothing.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode

/**
 * Fragment helper of LongseMainFragment.
 */
internal class LongseTogglePlayback(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        if (fragment.playbackViewModel().cameraList.value === VideoGridMode.OneByOne && fragment.isVideoConnected()) {
            // The ready flag tracks play state and is flipped before the call. A set flag means
            // playing, so it pauses; a clear flag makes it play.
            if (fragment.playbackViewModel().ready) {
                fragment.playbackViewModel().ready = false
                fragment.pauseVideo()
            } else {
                fragment.playbackViewModel().ready = true
                fragment.playVideo()
            }
        }
    }
}
