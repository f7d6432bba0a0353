/*
 * Reacts to recording actions from the player. On RecordStart it resets the shared RecordingFlags.
 * On RecordStop it either starts converting the recorded file or dismisses the dialog when
 * recording ended abruptly. The dialog lives in the shared MediaHelper.dialog field, so later
 * dismissal code finds it there.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.net.Uri
import android.util.Log
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil
import kotlinx.coroutines.launch

/**
 * Returns Unit for both record events, and the Int from Log.e for any other action.
 */
internal class RecordEventHandler(private val fragment: CamerasLivePreviewFragment) : Function1<PlayerAction, Any> {
    override fun invoke(onRecord: PlayerAction): Any {
        Log.d("CamerasLivePreview", "buttonAudioFlow - onRecord it = $onRecord")
        return when (onRecord) {
            is RecordStart -> {
                Log.d("CamerasLivePreview", "Record started at ${onRecord.startedAt}")
                Log.d("CamerasLivePreview", "buttonAudioFlow EVENT RecordStart $onRecord")
                // A fresh recording starts as a first run that was not in the background. Other
                // code reading RecordingFlags depends on this reset.
                RecordingFlags.wasInBackground = false
                RecordingFlags.firstRun = true
                Log.d(
                    "BackgroundListener",
                    "FIRST_RUN: ${RecordingFlags.firstRun} WAS_IN_BACK: ${RecordingFlags.wasInBackground}")
                Unit
            }
            is RecordStop -> {
                // Logs the record component, play info and last orientation at stop time before
                // any branching.
                MediaHelper.logState("onRecordVideoStop",
                         onRecord.toString(),
                         fragment.recordComponent,
                         fragment.playInfo,
                         fragment.lastOrientation)
                Log.d("CamerasLivePreview", "buttonAudioFlow - onRecordVideoStop $onRecord")
                // After an abrupt stop, no conversion is started; only the dialog is dismissed.
                if (!MediaHelper.isRecordingAbruptlyStopped) {
                    val ctx = fragment.requireContext()
                    MediaHelper.dialog = AlertUtil.createLoadingDialog(ctx,
                                                                                        ctx.getString(R.string.processing_video_loading_message))
                    // It need to do because while converting is show a loading dialog.
                    MediaHelper.dialog?.show()
                    // The video path string from the stop event becomes the Uri that convertVideo
                    // receives.
                    val uriWithOrientation = Uri.parse(onRecord.videoPath)
                    // The conversion is a suspend call launched on the fragment as a coroutine
                    // scope, so invoke returns at once while the dialog stays up.
                    fragment.launch { fragment.convertVideo(uriWithOrientation) }
                } else {
                    MediaHelper.dismissDialog()
                }
                Unit
            }
            else -> Log.e("CamerasLivePreview", "Wrong value")
        }
    }
}
