/*
 * Casts an untyped Either result and sends its PlayerAction side to PlaybackRecordEventHandler and
 * its PlayerError side to PlaybackRecordErrorHandler. Both handlers are built on the receiver,
 * which must be a CFTVPlaybackFragment.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

// Lógica do despachante para record
class RecordDispatcher(private val receiver: Any?) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun dispatchRecord(
            result: Either<PlayerAction, PlayerError>
        ): Unit {
            result.fold(
                PlaybackRecordEventHandler(receiver as CFTVPlaybackFragment),
                PlaybackRecordErrorHandler(receiver as CFTVPlaybackFragment)
            )
        }

        dispatchRecord(p1 as Either<PlayerAction, PlayerError>)
    }
}
