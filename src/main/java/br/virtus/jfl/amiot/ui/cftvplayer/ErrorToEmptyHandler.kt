/*
 * Returns an empty String for every PlayerError, ignoring all of its contents.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal object ErrorToEmptyHandler : (PlayerError) -> String {
    override fun invoke(error: PlayerError): String = ""
}
