/*
 * Handles a page change in the video grid and keeps the view model's selected index consistent
 * with the page.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.longse.constants.VideoQuality
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import kotlinx.coroutines.flow.update

internal class LongseGridSelect(private val fragment: LongseMainFragment) : (Int) -> Unit {
    override operator fun invoke(page: Int) {
        fragment.selectPage(page)
        // In one-by-one mode each page is a single camera, so the page number becomes the selected
        // index. In live mode, enabled audio is toggled. Quality is reapplied from the HD flag and
        // the video reloaded.
        if (fragment.playbackViewModel().cameraList.value === VideoGridMode.OneByOne) {
            fragment.playbackViewModel().selectedIndex = page
            if (!fragment.isPlaybackMode && fragment.playbackViewModel().audioEnabled.value) {
                fragment.toggleAudio()
            }
            fragment.changeVideoQuality(if (!fragment.playbackViewModel().videoHdState.value) VideoQuality.SD else VideoQuality.HD)
            fragment.reloadVideo()
            return
        }
        // A multi-camera page holds frames consecutive indices. A selection outside that page's
        // range moves to its first slot. For example, with 4 frames, page 2 and selected 3, the
        // selection becomes 8.
        if ((fragment.playbackViewModel().selectedIndex < fragment.playbackViewModel().cameraList.value.frames * page) || (fragment.playbackViewModel().selectedIndex >= fragment.playbackViewModel().cameraList.value.frames * (page + 1))) {
            fragment.playbackViewModel().selectedIndex = fragment.playbackViewModel().cameraList.value.frames * page
            return
        }
    }
}
