/*
 * Starts the given player from startTime and only then stores it as the shared mediaPlayer that
 * other listeners pause, stop or photograph.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer

class StartPlayerTask(
    val player: HSMediaPlayer,
    val startTime: Long
) : Runnable {

    override fun run() {
        player.run {
            start(startTime)
            LongsePlaybackFragment.mediaPlayer = this
        }
    }
}
