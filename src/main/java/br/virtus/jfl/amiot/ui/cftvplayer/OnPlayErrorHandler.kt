/*
 * Failure branch for play results: passes the error to the fragment's showPlayerError, tagged
 * "onPlay".
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal class OnPlayErrorHandler(private val fragment: CFTVPlaybackFragment) : (PlayerError) -> Unit {
    override fun invoke(error: PlayerError): Unit = CFTVPlaybackFragment.showPlayerError(fragment, "onPlay", error)
}
