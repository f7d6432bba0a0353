/*
 * Splits a play result: success goes to OnPlaySuccessHandler and failure to OnPlayErrorHandler,
 * each built fresh for the fragment.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal class OnPlayResultHandler(private val fragment: CFTVPlaybackFragment) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit = result.fold(
        OnPlaySuccessHandler(fragment),
        OnPlayErrorHandler(fragment)
    )
}
