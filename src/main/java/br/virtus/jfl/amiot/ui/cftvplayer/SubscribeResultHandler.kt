/*
 * Dispatches a subscription result by its type. Play info and stream flow results go to the
 * matching fragment handlers. An alarm system status of DISCONNECTED or PROGRAMMING resets
 * MediaHelper's abrupt-stop flag and clears the fragment's recording status. All other results,
 * including null, are ignored.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.AlarmSystemStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.AlarmSystemConnectionStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LivePreviewOperationResult
import br.virtus.jfl.amiot.ui.maincameras.livepreview.PlaybackPlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.StreamFlowHandling

// Tratar resultado da subscrição da transmissão
class SubscribeResultHandler(private val fragment: CFTVPlaybackFragment) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        fun sub(state: LivePreviewOperationResult?) {
            when (state) {
                is PlaybackPlayInfo -> fragment.handlePlayInfo(state.result)
                is StreamFlowHandling -> fragment.handleStreamFlow(state.result)
                is AlarmSystemConnectionStatus -> {
                    Log.d("CFTVPlaybackFragment", "onAlarmSystemConnectionChanged: status: $state")
                    // Atualizar status da gravação
                    if (state.status in listOf(
                            AlarmSystemStatus.DISCONNECTED,
                            AlarmSystemStatus.PROGRAMMING
                        )
                    ) {
                        // This is reset before clearRecordingStatus is called, so the flag already
                        // reads false during that call.
                        MediaHelper.isRecordingAbruptlyStopped = false
                        Log.d(
                            "CFTVPlaybackFragment",
                            "RTL: (clearAllRecordingStatus) isRecordingAbruptlyStopped: ${MediaHelper.isRecordingAbruptlyStopped}"
                        )

                        fragment.clearRecordingStatus(true)
                    }
                }
                else -> {
                }
            }
        }

        // A null p1 passes the nullable cast and falls into the empty else branch, while a
        // non-null value of any other type throws here.
        sub(state = p1 as LivePreviewOperationResult?)
    }
}
