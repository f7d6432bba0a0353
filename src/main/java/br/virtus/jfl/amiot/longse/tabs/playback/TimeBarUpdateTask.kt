/*
 * Shows the time bar positioned at startTime and sets touchPending on it; does nothing once the
 * binding is null.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.view.View
import java.util.Calendar

class TimeBarUpdateTask(val fragment: LongsePlaybackFragment, val startTime: Long) : Runnable {

    override fun run() {
        fragment.binding?.run {
            timebar.apply {
                touchPending = true
                val calendar = Calendar.getInstance()
                val timeInMillis = fragment.getPlaybackViewModel().playbackDate!!.timeInMillis
                // For example, a playbackDate of 09:00 with a startTime of 10:00 moves
                // playbackDate to 10:00, and a later date is kept. The bar itself is set to
                // startTime either way.
                if (timeInMillis < startTime) fragment.getPlaybackViewModel().playbackDate!!.timeInMillis =
                    startTime
                calendar.timeInMillis = startTime
                setPlayCalendar(calendar)
                visibility = View.VISIBLE
            }
        }
    }
}
