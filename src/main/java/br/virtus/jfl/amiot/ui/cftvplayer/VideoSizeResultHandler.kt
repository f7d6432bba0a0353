/*
 * Passes a Left action to a VideoSizeChangeHandler that is built fresh on each call; no other
 * branch is handled.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal class VideoSizeResultHandler(private val fragment: CFTVPlaybackFragment) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit {
        val handler = VideoSizeChangeHandler(fragment)
        // Only successful results are handled; errors are ignored
        if (result is Either.Left) {
            handler.invoke(result.a)
        }
    }
}
