/*
 * Watches touches on the playback area. On release, while the shared pendingRefresh flag is set
 * and the screen is landscape, it posts UI action 5, which hides the video record layout.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.view.MotionEvent
import android.view.View

class PlaybackTouchListener(val fragment: LongsePlaybackFragment) :
    View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        fragment.playbackViewModel
        System.currentTimeMillis()
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.playbackViewModel
            if (LongsePlaybackFragment.playbackState.pendingRefresh) {
                if (fragment.isLandscape()) {
                    fragment.activity?.runOnUiThread(
                        UiUpdateTask(
                            fragment,
                            5
                        )
                    )
                }
            }
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN calls performClick, so a gesture triggers it once.
            view.performClick()
            fragment.playbackViewModel
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
