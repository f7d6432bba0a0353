/*
 * Unpacks an untyped Either result: the PlayerAction side goes to PreparePlayerTimeHandler, and
 * the PlayerError side goes to PlayerErrorMessage.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

// Preparar handler do eitherHandler com uma instância de fragment
class PreparePlayerEitherHandler(private val fragment: CFTVPlaybackFragment) :
    (Any?) -> Unit {
    override fun invoke(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun result(
            result: Either<PlayerAction, PlayerError>
        ) {
            result.fold(
                PreparePlayerTimeHandler(fragment),
                { PlayerErrorMessage(it) }
            )
        }

        // Only the Either class is checked here, so mismatched type arguments fail later, inside
        // the handlers.
        result(result = result as Either<PlayerAction, PlayerError>)
    }
}
