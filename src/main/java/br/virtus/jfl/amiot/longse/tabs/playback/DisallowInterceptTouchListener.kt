/*
 * During a drag, stops the touch area's parent from intercepting the rest of the gesture, for
 * either of two playback fragment classes.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVPlaybackFragment

@SuppressLint("ClickableViewAccessibility")
class DisallowInterceptTouchListener(
    private val fragment: Fragment,
    private val type: Int
) : View.OnTouchListener {

    /**
     * A type of 0 needs a LongsePlaybackFragment and any other value a CFTVPlaybackFragment; a
     * mismatch makes the cast throw ClassCastException.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (type) {
            0 -> {
                fragment as LongsePlaybackFragment
                if (event?.action == MotionEvent.ACTION_MOVE) {
                    fragment.binding?.touchArea?.parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs.
                false
            }
            else -> {
                fragment as CFTVPlaybackFragment
                if (event?.action == MotionEvent.ACTION_MOVE) {
                    fragment.binding.touchArea.parent?.requestDisallowInterceptTouchEvent(true)
                }
                false
            }
        }
    }
}
