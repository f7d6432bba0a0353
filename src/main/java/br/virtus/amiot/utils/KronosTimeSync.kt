package br.virtus.amiot.utils

import android.content.Context
import com.lyft.kronos.AndroidClockFactory
import com.lyft.kronos.KronosClock

class KronosTimeSync(applicationContext: Context) {
    val clock: KronosClock = AndroidClockFactory.createKronosClock(applicationContext)

    init {
        // Syncing starts in the background as soon as this object is built.
        clock.syncInBackground()
    }
}
