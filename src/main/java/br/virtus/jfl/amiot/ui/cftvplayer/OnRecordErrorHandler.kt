/*
 * Handles a player recording error on the live preview fragment. The recording-break error is
 * shown only when the recording was not stopped abruptly. The error code is logged in both cases.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.domain.VideoRecordException

/**
 * Used as a (PlayerError) -> Int function. The Int returned is the value of the final Log.e call.
 */
internal class OnRecordErrorHandler(
    private val fragment: CamerasLivePreviewFragment,
) : (PlayerError) -> Int {
    override fun invoke(onError: PlayerError) =
        when {
            !MediaHelper.isRecordingAbruptlyStopped -> {
                // The three callbacks let MediaHelper save the last play status, refresh the
                // record controls and set the play status on this fragment. fragment.binding!!
                // throws if the view binding is already null.
                MediaHelper.showRecordingBreakError(
                    VideoRecordException(0, ""),
                    true,
                    fragment.viewModel,
                    fragment.binding!!,
                    OnRecordSetStatusBeforeBackground(fragment),
                    OnRecordUpdateRecordComponents(fragment),
                    fragment.requireContext(),
                    OnRecordSetStatusPlay(fragment))
                Log.e("CamerasLivePreview", "Error on record ${onError.errorCode}")
            }
            else -> Log.e("CamerasLivePreview", "Error on record ${onError.errorCode}")
        }
}
