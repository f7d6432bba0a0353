/*
 * Applies a CurrentTime update to the playback fragment. It moves the time bar and syncs the
 * fragment's play time and calendar. It calls updatePlaybackState with force set when the time or
 * playInfo is missing, or when the time drifts from playInfo. It then clears timeUpdating and
 * hides the video curtain. The fragment's binding must be non-null, or the handler throws.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View
import java.util.concurrent.TimeUnit
import kotlin.math.abs

// Preparar handler do timeUpdate com uma instância de binding não null
class PreparePlayerTimeHandler(private val fragment: CFTVPlaybackFragment) :
    (Any?) -> Unit {
    override fun invoke(t: Any?) {
        val ct = t as CurrentTime
        val binding = fragment.binding!!

        val bar = binding.timeBar
        bar.touchPending = true

        var remove = false
        if (ct.time != null) {
            bar.setPlayCalendar(ct.time)

            val playInfo = fragment.playInfo

            val cal = playInfo?.calendar
            if (playInfo != null && cal != null) {
                // Example: playInfo at 12:00:00.050 and ct.time at 12:00:00.030 give a gap of 20
                // ms, which is above 10, so remove becomes true.
                var diff = cal.timeInMillis - ct.time.timeInMillis
                diff = TimeUnit.MILLISECONDS.convert(abs(diff), TimeUnit.MILLISECONDS)

                remove = diff > 10

                fragment.adjustPlayTime(ct.time)
            } else {
                remove = true
            }

            fragment.updatePlayCalendar(ct.time)

        } else {
            remove = true
        }

        bar.isEnabled = !MediaHelper.isRecording

        if (remove) {
            fragment.updatePlaybackState(resumeSeekbar = false, force = true)
        }

        fragment.timeUpdating = false

        binding.videoCurtain
            .run {
                if (visibility != View.VISIBLE) {
                    return@run
                }

                fragment.binding!!.videoCurtain.visibility = View.GONE
            }
    }
}
