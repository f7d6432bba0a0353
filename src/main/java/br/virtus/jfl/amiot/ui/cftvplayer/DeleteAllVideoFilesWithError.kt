/*
 * Finds the app-specific movies directory in external storage and asks VideoUtil to delete the
 * videos there that count as errors, logging only the outcome.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.os.Environment
import android.util.Log
import br.virtus.amiot.utils.VideoUtil

internal suspend fun CamerasLivePreviewFragment.deleteAllVideoFilesWithError() {
    // getExternalFilesDir yields null when external storage is unavailable, and then nothing is
    // deleted.
    val pathVideos = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath ?: return
    // Only the success flag of the result is used, for the log below, so the caller learns
    // nothing.
    val result = VideoUtil.deleteAllVideosOnThisDirectoryThatAreErrors(Uri.parse(pathVideos))
    Log.d("CamerasLivePreview", "deleteAllVideoFilesWithError: Deleting result ${result.isSuccess} $pathVideos")
}
