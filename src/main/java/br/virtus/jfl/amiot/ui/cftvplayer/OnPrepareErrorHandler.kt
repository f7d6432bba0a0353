/*
 * Failure branch for prepare results: forwards the error to showPlayerError under the "onPrepare"
 * tag.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal class OnPrepareErrorHandler(private val fragment: CFTVPlaybackFragment) : (PlayerError) -> Unit {
    override fun invoke(error: PlayerError): Unit = CFTVPlaybackFragment.showPlayerError(fragment, "onPrepare", error)
}
