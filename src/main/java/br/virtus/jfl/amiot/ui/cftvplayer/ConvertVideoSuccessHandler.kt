/*
 * Serves as the success callback for video conversion, opening MediaHelper's share dialog with the
 * fragment's context, view model, play info and state callbacks.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri

import br.virtus.jfl.amiot.data.FResult

internal class ConvertVideoSuccessHandler(
        private val result: FResult<Uri>,
        private val fragment: CamerasLivePreviewFragment
) : (Uri) -> Unit {
    override fun invoke(p1: Uri) {
        // The shared Uri is read from the result captured at construction, not from the argument;
        // a null success shows nothing.
        result.success?.let { uri ->
            MediaHelper.showShareMediaDialog(
                    fragment.requireContext(),
                    uri,
                    true,
                    fragment::setStatusPlay,
                    fragment::updateRecordMediaComponents,
                    fragment::setLastPlayStatus,
                    fragment::openSystemShareScreen,
                    fragment.viewModel,
                    fragment.playInfo,
                    true,
                    fragment::toggleOrientationCapability
            )
        }
    }
}
