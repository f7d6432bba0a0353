/*
 * Splits a prepare result: Left runs OnPreparedHandler with the given PlayInfo and Right runs
 * OnPrepareErrorHandler. The PlayInfo is used only on success.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo

internal class OnPrepareResultHandler(
    private val fragment: CFTVPlaybackFragment,
    private val info: PlayInfo
) : (Either<PlayerAction, PlayerError>) -> Unit {
    override fun invoke(result: Either<PlayerAction, PlayerError>): Unit = result.fold(
        OnPreparedHandler(fragment, info),
        OnPrepareErrorHandler(fragment)
    )
}
