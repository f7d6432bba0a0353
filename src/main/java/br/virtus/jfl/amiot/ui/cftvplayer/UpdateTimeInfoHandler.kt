/*
 * Moves playback to the date of a server timestamp. When the fragment has play info, it sets the
 * play calendar to that UTC date at the start of the day and shows the date. It also clears the
 * time shift items, ends user seeking and has the player play from that calendar. The spinner
 * selection is set to 3 in every case, even without play info.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.clearTimeOfDay
import br.virtus.amiot.utils.dayOfMonth
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

// Tratador da atualização de informações de data e hora
class UpdateTimeInfoHandler(private val fragment: CFTVPlaybackFragment) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun updateTimeInfo(
            timeInMillis: Long
        ) {
            // Only the day, month and year are read from this UTC calendar. For example, 1 March
            // 00:30 UTC gives 1 March, even where local time is still 28 February.
            val serverCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                this.timeInMillis = timeInMillis
            }

            val playInfo = fragment.playInfo

            if (playInfo != null) {
                // PreparePlayerTimeHandler sets this back to false when it handles a time update.
                fragment.timeUpdating = true

                with(fragment) {
                    updatePlayStatus(playInfo.status)

                    with(playInfo) {
                        val playCal = calendar
                        with(playCal) {
                            set(Calendar.DAY_OF_MONTH, serverCalendar.dayOfMonth())
                            set(Calendar.MONTH, serverCalendar[Calendar.MONTH])
                            set(Calendar.YEAR, serverCalendar[Calendar.YEAR])

                            clearTimeOfDay(updateToUtc = false)
                        }

                    }

                    with(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())) {

                        val binding = fragment.binding!!

                        binding.dateText?.text = format(playInfo.calendar.time)

                    }

                    with(fragment) {

                        binding!!.timeBar.setTimeShiftItems(emptyList())

                        userSeeking = false

                        player?.setPlayTime(playInfo.calendar, toPlayTime(playInfo.calendar))
                    }
                }
            }

            fragment.binding!!.spinner.setSelection(3)
        }

        updateTimeInfo(p1 as Long)
    }
}
