/*
 * Calls onTick on the main scope every intervalMillis, passing the accumulated time, while the
 * loop itself runs and waits on the work scope.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TimeCount constructor(
    private val intervalMillis: Long,
    private val onTick: (TimeCount, Long) -> Unit,
    private val mainScope: CoroutineScope,
    private val workScope: CoroutineScope
) {

    /**
     * Grows by intervalMillis after each tick and is not reset here; with 500 ms intervals the
     * ticks report 0, 500, 1000.
     */
    private var lastTime = 0L

    private var enabled = false

    private var running = false

    fun start() {
        // The running flag keeps a second loop from starting; invokeOnCompletion clears it when
        // the loop's job ends.
        if (running) return
        running = true
        workScope.launch {
            // ticks every interval until the counter is stopped
            while(!enabled) {
                running = true
                Log.e("TimeCount", "start: $lastTime me: ${this@TimeCount}")
                mainScope.launch {
                    onTick(this@TimeCount, lastTime)
                }
                delay(intervalMillis)
                lastTime += intervalMillis
            }
        }.invokeOnCompletion { running = false }
    }

}
