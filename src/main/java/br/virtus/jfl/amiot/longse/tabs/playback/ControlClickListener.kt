/*
 * Routes a click to the playback fragment by a fixed action code: 0 calls onControlClick, 1 and 2
 * pass the clicked view to onButtonClick, and any other value calls toggleRecording(true).
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.view.View

class ControlClickListener(
    val fragment: LongsePlaybackFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.onControlClick()
            }

            1, 2 -> {
                fragment.onButtonClick(view)
            }

            else -> {
                fragment.toggleRecording(true)
            }
        }
    }
}
