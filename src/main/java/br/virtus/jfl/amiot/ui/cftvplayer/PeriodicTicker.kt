package br.virtus.jfl.amiot.ui.cftvplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * GUARDA O INTERVALO, O CALLBACK E OS ESCOPOS DE CORROTINA (UI E EXECUÇÃO) DE UMA AÇÃO PERIÓDICA
 */
internal class PeriodicTicker(
    val onTick: (PeriodicTicker, Long) -> Unit
) {
    /**
     * The interval is fixed at 1000 ms.
     */
    val intervalMillis: Long = 1000L        // intervalo sugerido para o tick (ms)

    var lastTime: Long = 0L                 // armazena o tempo do último disparo

    var running: Boolean = false                                        // flag para controle de início
    val mainScope: CoroutineScope  // thread principal ui
    val workScope: CoroutineScope // thread execução

    var enabled: Boolean = true

    /**
     * Both scopes share one plain Job. Cancelling it stops UI and IO work together, and a failing
     * child cancels the other scope's coroutines too.
     */
    init {
        // OS DOIS ESCOPOS COMPARTILHAM O MESMO JOB
        val job = Job()
        mainScope = CoroutineScope(Dispatchers.Main + job)
        workScope = CoroutineScope(Dispatchers.IO + job)
    }

    /**
     * Ticks every interval while running, passing the time since the start (in ms) to onTick on
     * the UI scope; setting running to false ends the loop.
     */
    suspend fun timeCountStart() {
        running = true
        val start = System.currentTimeMillis()
        while (running) {
            delay(intervalMillis)
            if (!running) break
            val elapsed = System.currentTimeMillis() - start
            lastTime = elapsed
            mainScope.launch { onTick(this@PeriodicTicker, elapsed) }
        }
    }
}
