/*
 * Routes a play-finish result: Left runs OnPlayFinishHandler, while a Right error is turned into
 * an empty string and dropped.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal class OnPlayFinishResultHandler(private val fragment: CFTVPlaybackFragment) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit {
        result.fold(
            OnPlayFinishHandler(fragment),
            { ErrorToEmptyHandler(it) }
        )
    }
}
