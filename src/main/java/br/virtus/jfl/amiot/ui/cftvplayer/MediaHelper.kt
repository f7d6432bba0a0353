package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import app.binding.CftvPlaybackBinding
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.DeviceNetworkException
import br.virtus.jfl.amiot.domain.RecordingInterruptedBackgroundException
import br.virtus.jfl.amiot.domain.RecordingInterruptedRotationException
import br.virtus.jfl.amiot.domain.RecordingInterruptedScreenChangeException
import br.virtus.jfl.amiot.domain.VideoConvertException
import br.virtus.jfl.amiot.domain.WriteStorageException
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Helper that holds the media logic shared between the camera live preview screen and the CFTV playback screen.
 *
 * <p>Contains the common behavior for displaying recording dialogs, logging state,
 * and handling recording interruption scenarios.
 *
 * @see VideoRecordComponent
 * @see ScreenshotComponent
 * @see CamerasLivePreviewViewModel
 */
object MediaHelper {
    /**
     * Static flag indicating whether a video is currently being recorded.
     */
    var isRecording: Boolean = false

    /**
     * Static flag indicating whether the recording was interrupted abruptly
     * (e.g., screen change, rotation, or entering background).
     */
    var isRecordingAbruptlyStopped = false

    /**
     * Last known camera status, checked when the share dialog restores playback.
     */
    var cameraStatus: CameraStatus = CameraStatus.NOT_SET

    /**
     * State of the live preview screen.
     */
    val statusFlow = MutableStateFlow(CamerasLivePreviewState.DISPLAY_ASSOCIATION)

    /**
     * Alias of [statusFlow].
     */
    val playStatusFlow = statusFlow

    /**
     * Coroutine scope used to run the share dialog actions.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Current dialog displayed.
     */
    var dialog: AlertDialog? = null

    /**
     * Safely dismisses the current dialog, if any.
     *
     * Catches and ignores any exceptions thrown during dismissal to prevent crashes.
     */
    fun dismissDialog() {
        // dialog is cleared only after dismiss() returns, so if dismiss throws, the reference
        // stays set and the exception is swallowed.
        try {
            dialog?.dismiss()
            dialog = null
        } catch (_: Throwable) {
        }
    }

    /**
     * Records logs with all current Fragment state at that moment.
     */
    fun logState(
        tag: String,
        args: String?,
        recordComponent: VideoRecordComponent,
        playInfo: PlayInfo?,
        currentOrientation: Int
    ) {
        // The log tag is always "CamerasLivePreview"; the tag argument only prefixes the message.
        Log.d(
            "CamerasLivePreview",
            "$tag: " +
                    "args: [$args], " +
                    "[currentOrientation: $currentOrientation], " +
                    "[recordComponent: ${recordComponent}], " +
                    "[isRecording: ${isRecording}, isRecordingAbruptlyStopped: $isRecordingAbruptlyStopped, status: ${playInfo?.status}]"
        )
    }

// Used in CFTVPlaybackFragment
    fun logPlaybackState(
        tag: String,
        args: String? = "",
        recordComponent: VideoRecordComponent,
        currentOrientation: Int,
        screenshotComponent: ScreenshotComponent,
        playInfo: PlayInfo?
    ) {
        // The log tag is always "CFTVPlaybackFragment"; the tag argument only prefixes the
        // message.
        Log.d(
            "CFTVPlaybackFragment",
            "$tag: " +
                    "args: [$args], " +
                    "[currentOrientation: $currentOrientation], " +
                    "[recordComponent: ${recordComponent}], " +
                    "[screenshotComponent: ${screenshotComponent}], " +
                    "[isRecording: ${isRecording}, isRecordingAbruptlyStopped: $isRecordingAbruptlyStopped, " +
                    "status: ${playInfo?.status}]"
        )
    }

    /**
     * Reports a recording the live preview lost (screen change, background, rotation): the
     * recording controls are reset and the orientation follows the recording state again.
     */
    fun handleInterruptedRecording(
        e: BaseServiceException?,
        isResumed: Boolean,
        model: CamerasLivePreviewViewModel?,
        binding: ViewBinding,
        resetRecordingUi: () -> Unit,
        updateOrientation: () -> Unit,
        context: Context,
        onReported: () -> Unit
    ) = showRecordingBreakError(
        e, isResumed, model, binding, null, { _, _ -> resetRecordingUi() }, context, { onReported() }, updateOrientation
    )

    /**
     * Shows a dialog or a toast with a specific message
     * used to describe the error that interrupted the video recording.
     *
     * <p>A dialog is shown when [isResumed] is true, otherwise a toast.
     */
    fun showRecordingBreakError(
        e: BaseServiceException?,
        isResumed: Boolean,
        model: CamerasLivePreviewViewModel?,
        binding: ViewBinding,
        setLastPlayStatus: ((CameraStatus?) -> Unit)?,
        updateRecordMediaComponents: (fetchPending: Boolean, lastPlayStatus: CameraStatus?) -> Unit,
        context: Context,
        setStatusPlay: (CameraStatus?) -> Unit,
        toggleOrientation: (() -> Unit)? = null
    ) {
        // Any dialog held in [dialog] is closed before the error is reported.
        dismissDialog()
        // Clearing the flag here means one abrupt stop is reported only once.
        isRecordingAbruptlyStopped = false

        // Leave fullscreen mode.
        model?.isFullscreen()?.value = false
        Log.d(
            "MEDIA HELPER",
            "RTL: (showDialogRecordingBreakError) isRecordingAbruptlyStopped: ${isRecordingAbruptlyStopped}"
        )
        // A null exception, or one not listed below, gets the generic failure message.
        val message: Int =
            when (e) {
                is WriteStorageException, is VideoConvertException ->
                    R.string.dialog_msg_recorded_video_storage_save_error

                // Unlike the first branch, these branches compare e by equality, not by type.
                DeviceNetworkException ->
                    R.string.dialog_msg_record_video_failure_network_problem

                RecordingInterruptedRotationException ->
                    R.string.dialog_msg_recording_interrupted_orientation_changed

                RecordingInterruptedBackgroundException ->
                    R.string.dialog_msg_recording_interrupted_because_app_going_to_background

                RecordingInterruptedScreenChangeException ->
                    R.string.dialog_msg_recording_interrupted_because_screen_change

                else -> R.string.dialog_msg_record_video_failure
            }
        // In the toast path no callback runs, so play status, media components and orientation are
        // left unchanged.
        if (isResumed) {
            // The background case is picked by the resolved message id, not by the exception type.
            if (message == R.string.dialog_msg_recording_interrupted_because_app_going_to_background) {
                AlertUtil.showMessageDialog(
                    context,
                    message,
                    {
                        // Pause playback and refresh the record and screenshot components.
                        setStatusPlay(CameraStatus.PAUSE)
                        // Clearing the saved status keeps a later restore from resuming playback.
                        setLastPlayStatus?.invoke(null)
                        // false means no pending fetch is requested on this refresh.
                        updateRecordMediaComponents(false, CameraStatus.PAUSE)
                        // Sets the error view visible when recording is interrupted by going to background.
                        if (binding is CftvPlaybackBinding) {
                            // Only the playback binding has this error layout; other bindings skip
                            // this step.
                            binding.errorLayout.visibility = View.VISIBLE
                        }
                        // Orientation is toggled only after the user closes the dialog.
                        toggleOrientation?.invoke()
                    }
                )
            } else {
                AlertUtil.showMessageDialog(
                    context,
                    message,
                    {
                        // Orientation is toggled only after the user closes the dialog.
                        toggleOrientation?.invoke()
                    }
                )
            }
        } else {
            Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows a dialog offering to share the captured image or the recorded video
     * through the system share screen.
     *
     * <p>Playback is paused while the dialog is visible; confirming the dialog
     * restores the previous playback status.
     */
    fun showShareMediaDialog(
        context: Context,
        videoPath: Uri,
        isVideo: Boolean,
        setStatusPlay: (CameraStatus?) -> Unit,
        updateRecordMediaComponents: (fetchPending: Boolean, lastPlayStatus: CameraStatus?) -> Unit,
        setLastPlayStatus: ((CameraStatus?) -> Unit)?,
        openSystemShareScreen: (videoPath: Uri, mimeType: String) -> Unit,
        viewModel: CamerasLivePreviewViewModel,
        playInfo: PlayInfo?,
        isLiveMode: Boolean,
        toggleOrientation: (() -> Unit)? = null
    ) {
        // Playback status before the dialog is shown
        val previousStatus = playInfo?.status ?: CameraStatus.NOT_SET
        // previousStatus was read before this pause, so it holds the status from before the
        // dialog.
        setStatusPlay(CameraStatus.PAUSE)
        // null means no previous status is passed to this refresh while the dialog is open.
        updateRecordMediaComponents(false, null)
        // The dialog can't be cancelled, so it closes only through one of its buttons, and each
        // button runs its own restore path.
        val alertConfig =
            AlertUtil.AlertConfig(
                messageId = if (isVideo) R.string.dialog_msg_share_recorded_video else R.string.dialog_msg_share_captured_image,
                positiveTextId = R.string.dialog_ok,
                neutralTextId = R.string.share,
                isCancelable = false
            )
        val dialogToShare = AlertUtil.createDialog(
            context = context,
            alertConfig = alertConfig,
            actionButtonAction = {
                coroutineScope
                    .launch {
                        // Restores previous playback status
                        when (previousStatus) {
                            // Playback resumes if it was playing before the dialog. Otherwise
                            // cameraStatus decides: previousStatus PAUSE with cameraStatus PLAY
                            // still resumes.
                            CameraStatus.PLAY -> {
                                // This runs on Dispatchers.Default, so setStatusPlay is called off
                                // the main thread.
                                setStatusPlay(CameraStatus.PLAY)
                            }

                            else -> {
                                when (cameraStatus) {
                                    CameraStatus.PLAY -> {
                                        setStatusPlay(CameraStatus.PLAY)
                                    }
                                    else -> {}
                                }
                            }
                        }
                        // The OK path shares nothing, so no status needs to be kept for later
                        // restore.
                        setLastPlayStatus?.invoke(null)
                        // Refresh the record and screenshot components on the main thread.
                        withContext(Dispatchers.Main) {
                            // A pending fetch is requested only in live mode; playback mode
                            // refreshes without one.
                            if (isLiveMode) {
                                updateRecordMediaComponents(true, previousStatus)
                            } else {
                                updateRecordMediaComponents(false, previousStatus)
                            }

                            toggleOrientation?.invoke()
                        }
                    }
            },
            neutralButtonAction = {
                // Sets a flag to signal that the fetch operation must occur.
                viewModel.fetchPending = true
                // Store the previous playback status so it can be restored later.
                setLastPlayStatus?.invoke(previousStatus)
                openSystemShareScreen(videoPath, if (isVideo) "video/mp4" else "image/jpeg")
                toggleOrientation?.invoke()
            },
            isLiveMode = true
        )
        // If createDialog returns null, nothing is shown, but playback has already been paused.
        dialogToShare?.show()
    }
}
