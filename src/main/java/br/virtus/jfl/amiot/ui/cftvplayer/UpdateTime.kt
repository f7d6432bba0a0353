/*
 * Copies player.osdTime into rangeStart, then publishes it on dispatcher.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import kotlinx.coroutines.withContext

internal suspend fun EzvizPlayer.updateTime()
{
    rangeStart = player.osdTime

    withContext(dispatcher) {
        publishCurrentTime()
    }
}
