/*
 * Dispatches a stop result: Left goes to OnPlayerStopHandler, while Right errors reach
 * ErrorIgnoreHandler and are discarded.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal class OnPlayerStopResultHandler(private val fragment: CFTVPlaybackFragment) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit = result.fold(
        OnPlayerStopHandler(fragment),
        ErrorIgnoreHandler
    )
}
