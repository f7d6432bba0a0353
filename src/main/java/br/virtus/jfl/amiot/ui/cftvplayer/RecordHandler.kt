package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

/**
 * Handles the result of a record action.
 * */
internal class RecordHandler(private val receiver: CamerasLivePreviewFragment) :
    (Either<out PlayerAction, PlayerError>) -> Unit {

    override fun invoke(result: Either<out PlayerAction, PlayerError>) {
        onRecordResult(result = result)
    }

    /**
     * Dispatches the record result to the failure or success handler.
     * */
    private fun onRecordResult(result: Either<out PlayerAction, PlayerError>) {

        // Left holds the recorder event and right the recorder error.
        result.fold(
            { RecordEventHandler(receiver)(it) },
            { OnRecordErrorHandler(receiver)(it) }
        )
    }
}
