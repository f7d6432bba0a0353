package br.virtus.amiot.utils

import android.content.Context
import com.instacart.library.truetime.TrueTime
import com.lyft.kronos.AndroidClockFactory
import com.lyft.kronos.KronosClock

class KronosTimeSync(applicationContext: Context) {
    private val kronos: KronosClock = AndroidClockFactory.createKronosClock(applicationContext)

    /**
     * Kronos's NTP time once it has synced; before that the time of the TrueTime sync that
     * AMApplication starts, and the device clock while neither has had an answer.
     */
    val clock: KronosClock = object : KronosClock by kronos {
        override fun getCurrentTimeMs(): Long =
            kronos.getCurrentNtpTimeMs() ?: if (TrueTime.isInitialized()) TrueTime.now().time else kronos.getCurrentTimeMs()
    }

    init {
        // Syncing starts in the background as soon as this object is built.
        clock.syncInBackground()
    }
}
