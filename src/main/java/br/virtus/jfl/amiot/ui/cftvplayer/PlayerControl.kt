package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Contract for a player that takes a source, plays a time segment and stops.
 */
interface PlayerControl {
    fun startPlayback(source: String): Boolean
    fun setSource(source: String)
    fun setSegment(startTime: Long, endTime: Long, offset: Long, length: Long)
    fun stop()
    fun getStatus(): Int
}
