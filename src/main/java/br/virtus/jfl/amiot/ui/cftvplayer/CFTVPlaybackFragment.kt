package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.virtus.jfl.amiot.domain.VideoRecordException
import br.virtus.amiot.utils.VideoUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CFTVPlaybackFragment : Fragment() {

    /**
     * Converts the clip, then either offers the converted file for sharing or shows a recording
     * error with code 10503. In both cases modeSelector is set to position 3 afterwards.
     */
    private fun convertVideo(videoPath: Uri) {
        lifecycleScope.launch {
            Log.d("CFTVPlaybackFragment", "buttonAudioFlow - INIT convertVideo $videoPath")
            val result = VideoUtil.convert(requireContext(), videoPath)

            withContext(Dispatchers.Default) {
                updateConvertingState()
            }

            // The progress indicator is hidden before either the share dialog or the error dialog
            // is shown.
            hideProgress()

            Log.d("CFTVPlaybackFragment", "buttonAudioFlow - convertVideo RESLT $result")
            result.fold({ uri ->
                result.success?.let { path ->
                    MediaHelper.showShareMediaDialogFrom(
                        requireContext(),
                        path,
                        true,
                        ::shareSavedCallback,
                        ::shareErrorCallback,
                        ::shareCancelCallback,
                        ::shareDismissCallback,
                        viewModel(),
                        playInfo,
                        false
                    )
                }
            }, {
                MediaHelper.showRecordingBreakErrorFrom(
                    cause = VideoRecordException(errorCode = 10503, errorMessage = it.message ?: ""),
                    isBackgroundMode = true,
                    parent = viewModel(),
                    binding = binding!!,
                    setLastPlayStatus = this@CFTVPlaybackFragment::setLastPlayStatus,
                    setStatusPlay = ::setStatusPlay,
                    updateRecordMediaComponents = ::updateRecordMediaComponents,
                    context = requireContext()
                )
            })

            binding!!.modeSelector.setSelection(3)
        }
    }

    private fun deleteAllVideoFilesWithError() {
        lifecycleScope.launch {
            // If external storage has no movies directory, getExternalFilesDir returns null and
            // nothing is deleted.
            val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: return@launch
            val path = dir.absolutePath ?: return@launch
            val result = VideoUtil.deleteVideoFiles(Uri.parse(path))
            Log.d("CFTVPlaybackFragment", "deleteAllVideoFilesWithError: Deleting result ${result.isSuccess} $path")
        }
    }

    internal fun hideTimeBar(delayed: Boolean) {
        lifecycleScope.launch {
            // Waiting 3000 ms gives any interaction in that window the chance to keep the bar
            // visible. For example, an interaction at 1000 ms that is checked at 3500 ms is only
            // 2500 ms old, so the bar stays.
            if (delayed)
                delay(3000)

            val now = System.currentTimeMillis()
            // A lastInteractionTime of 0 hides the bar without the timing or touch checks.
            if ((autoHideEnabled && !isTouching && now - lastInteractionTime >= 3000) || lastInteractionTime == 0L) {
                binding!!.timeBar.isVisible = false
                // Resetting to 0 makes later calls hide the bar unconditionally until
                // lastInteractionTime is set again.
                lastInteractionTime = 0L
            }
        }
    }

}
