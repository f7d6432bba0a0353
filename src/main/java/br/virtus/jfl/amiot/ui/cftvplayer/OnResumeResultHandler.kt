/*
 * Dispatches a resume result: Left goes to OnResumeSuccessHandler and Right to
 * OnResumeErrorHandler, both of which only log.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal class OnResumeResultHandler(private val fragment: CFTVPlaybackFragment) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit = result.fold(
        OnResumeSuccessHandler(fragment),
        OnResumeErrorHandler(fragment)
    )
}
