/*
 * Captures a frame from live video into a new picture file, then moves it to the gallery and
 * offers sharing.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.widget.Toast
import br.virtus.amiot.utils.PictureUtil

suspend fun CamerasLivePreviewFragment.takeVideoScreenshot() {
    val picturePath = PictureUtil.createPictureFilePath(requireContext())

    // The result is null when no path could be created, the recorder is absent, or the capture
    // call does not return true.
    val success = picturePath?.let {
        if (videoRecorder?.startPlayback(it) == true) {
            requireContext().let { context ->
                PictureUtil.movePictureToGallery(context, Uri.parse(it)).let { picturePathResult ->
                    picturePathResult.success
                }
            }
        } else null
    }

    // A non-null gallery result opens the share dialog in live mode with no-op callbacks; a null
    // result shows an error toast.
    success?.let {
        MediaHelper.showShareMediaDialog(
            requireContext(),
            it,
            false,
            { },
            { _, _ -> },
            { },
            { _, _ -> },
            viewModel = viewModel,
            playInfo = playInfo,
            isLiveMode = true
        )
    } ?: Toast.makeText(requireContext(), "Error on take video screenshot", Toast.LENGTH_LONG)
        .show()

}
