/*
 * Turns time bar calendar changes into seeks. The view model's playbackDate is overwritten with
 * the chosen time. If the first player status is Playing, the shared media player seeks to that
 * time and the player button layout is hidden. Changes are ignored while MediaHelper reports
 * recording, or when the new time falls in the same second as the current playbackDate.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.ui.cftvplayer.MediaHelper
import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar
import br.virtus.amiot.utils.isSameSecond
import java.util.Calendar

class TimeBarSeekListener(private val fragment: LongsePlaybackFragment): TimeBar.OnCalendarChangeListener {
    override fun onCalendarChanged(calendar: Calendar) {
        if (MediaHelper.isRecording.not() && isSameSecond(fragment.getPlaybackViewModel().playbackDate!!, calendar).not()) {
            // The date is updated before the status check, so it changes even when the player is
            // not playing.
            fragment.getPlaybackViewModel().playbackDate!!.timeInMillis = calendar.timeInMillis
            // An exception from the status lookup, the seek or the binding access is logged, not
            // propagated.
            try {
                if (LongsePlaybackFragment.playbackState.statusesFlow.value[0] == PlayerStatus.Playing) {
                    LongsePlaybackFragment.mediaPlayer?.seek(calendar.timeInMillis)

                    fragment.binding!!.constraintLayoutButtonPlayer.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("LongsePlaybackFragment", "Failed to seek player. Exception: $e")
            }
        } else {
            Log.d("LongsePlaybackFragment", "Same second")
        }
    }
}
