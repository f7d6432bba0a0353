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

        // The failure handler is passed first here, while convertVideo passes its success handler
        // first.
        result.fold(
            OnRecordFailure(receiver),
            OnRecordSuccess(receiver)
        )
    }
}
