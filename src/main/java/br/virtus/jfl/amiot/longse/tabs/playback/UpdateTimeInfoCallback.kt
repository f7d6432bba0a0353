/*
 * Turns a picked time in milliseconds into a Calendar, stores it as the playback date, then calls
 * updateControls and playChannelWithDefault.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import br.virtus.amiot.utils.normalizeCalendar
import java.util.Calendar

class UpdateTimeInfoCallback(
    private val fragment: LongsePlaybackFragment
) : (Long) -> Unit {

    override fun invoke(time: Long) {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
            normalizeCalendar(true)
        }
        fragment.run {
            // The date is assigned before the two fragment calls, so both run with the new value.
            getPlaybackViewModel().playbackDate = calendar
            fragment.updateControls()
            fragment.playChannelWithDefault()
        }
    }
}
