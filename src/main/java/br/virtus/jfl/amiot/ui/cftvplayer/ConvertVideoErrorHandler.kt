/*
 * Serves as the error callback for video conversion: logs the exception, updates the fragment's
 * recording controls without a camera status, then passes a wrapped error to MediaHelper along
 * with fragment callbacks.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.domain.VideoRecordException

internal class ConvertVideoErrorHandler(
        private val fragment: CamerasLivePreviewFragment
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.e("CamerasLivePreview", "buttonAudioFlow - convertVideo ERROR ${e.message}")
        fragment.updateRecordMediaComponents(true, null)
        // A null exception message becomes an empty string, and binding must be non-null here or
        // the double-bang throws.
        MediaHelper.showRecordingBreakError(
                VideoRecordException(10503, e.message.orEmpty()),
                true,
                fragment.viewModel,
                fragment.binding!!,
                fragment::setLastPlayStatus,
                fragment::updateRecordMediaComponents,
                fragment.requireContext(),
                fragment::setStatusPlay,
                fragment::toggleOrientationCapability
        )
    }
}
