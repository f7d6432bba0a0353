/*
 * Reacts to page switches in a ViewPager2, using the binding, view model and child fragments of
 * the LongsePlayFragment it was built with. Page 1 always allows swiping and notifies a
 * LongseMainFragment child. Any other page limits swiping and shuts down a LongsePlaybackFragment
 * child's player, pending handler work and player view.
 */
package br.virtus.jfl.amiot.longse.tabs

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.longse.LongseMainFragment
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewState
import br.virtus.jfl.amiot.ui.cftvplayer.MediaHelper

class LongsePageChangeCallback(
    private val playFragment: LongsePlayFragment
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // The binding is forced non-null, so this must run only while the fragment's view exists.
        val binding = playFragment.binding!!
        val pager = binding.secondView as ViewPager2

        if (position == 1) {
            pager.isUserInputEnabled = true
        }
        else {
            // Away from page 1, swiping is allowed only when audioFlowView is true and the shared
            // play status is DISPLAY_ASSOCIATION; otherwise it stays locked.
            pager.isUserInputEnabled = playFragment.longseViewModel.audioFlowView.value &&
                    MediaHelper.playStatusFlow.value == CamerasLivePreviewState.DISPLAY_ASSOCIATION
        }

        if (position == 1) {
            val liveCameraFragment = playFragment.childFragmentManager.fragments
                .filterIsInstance<LongseMainFragment>()
                .firstOrNull()
            liveCameraFragment?.onPlaybackTabSelected()
        }
        else {
            val playbackFragment = playFragment.childFragmentManager.fragments
                .filterIsInstance<LongsePlaybackFragment>()
                .firstOrNull()

            playbackFragment?.run {
                LongsePlaybackFragment.playbackState.isActive = false

                LongsePlaybackFragment.mediaPlayer?.run {
                    switchSoundOff()
                    stop()
                }

                // Passing null removes every pending callback and message on that handler.
                handler.removeCallbacksAndMessages(null)

                this.binding!!.run {
                    // Replacing the content with an empty block clears the player view, and the
                    // flags below are set on the playback fragment itself.
                    playerContainer.setContent {}

                    needsContentRefresh = true
                    constraintLayoutButtonPlayer.visibility = View.INVISIBLE
                    reconnectView.visibility = View.GONE
                    inBackground = false
                    resumePlayback = true
                }
            }
        }
    }
}
