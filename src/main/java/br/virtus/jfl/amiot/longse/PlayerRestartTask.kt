/*
 * Schedules a retry of one player rather than restarting it directly. It posts RETRY_PLAYERS_MSG
 * to the fragment's handler, delayed by firstDelay ms, carrying RetryData with the interval and
 * the player index, and leaves the retry to whatever handles that message.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log

class PlayerRestartTask(private val fragment: LongseMainFragment,
                        private val firstDelay: Long,
                        private val interval: Long,
                        private val playerIndex: Int
) : Runnable {

    override fun run() {
        fragment.apply {
            Log.d("LongseMainFragment", "Restart player index $playerIndex , with first delay of $firstDelay milliseconds")
            val message = handler.obtainMessage(LongseMainFragment.RETRY_PLAYERS_MSG)
            message.obj = LongseMainFragment.RetryData(interval, playerIndex, 0)
            handler.sendMessageDelayed(message, firstDelay)
        }
    }
}
