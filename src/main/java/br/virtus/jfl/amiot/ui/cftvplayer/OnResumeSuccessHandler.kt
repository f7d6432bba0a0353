/*
 * Success branch for resume results: logs the player's status and changes no fragment state.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

internal class OnResumeSuccessHandler(private val fragment: CFTVPlaybackFragment) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        val p = event.player
        Log.d("CFTVPlaybackFragment", "onResumeSuccess - player status : " + p.getStatus())
    }
}
