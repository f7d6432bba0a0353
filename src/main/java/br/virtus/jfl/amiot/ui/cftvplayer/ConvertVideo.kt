package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.util.Log
import br.virtus.amiot.utils.VideoUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Converts the video at the given path and handles the result.
 */
internal suspend fun CamerasLivePreviewFragment.convertVideo(videoPath: Uri) {

    Log.d("CamerasLivePreview", "buttonAudioFlow - INIT convertVideo $videoPath")

    // Converts the video
    val result = withContext(Dispatchers.Default) { VideoUtil.convert(requireContext(), videoPath) }
    // The progress dialog is dismissed before either outcome is handled, so both the success and
    // failure paths start with it closed.
    MediaHelper.dismissDialog()
    result.fold(
        ConvertVideoSuccessHandler(result, this),
        ConvertVideoErrorHandler(this)
    )
}
