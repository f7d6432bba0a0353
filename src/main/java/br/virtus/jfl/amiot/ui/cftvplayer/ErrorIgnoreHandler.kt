/*
 * Error callback that discards every PlayerError without acting or logging.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal object ErrorIgnoreHandler : (PlayerError) -> Unit {
    override fun invoke(error: PlayerError): Unit = Unit
}
