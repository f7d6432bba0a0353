package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import br.virtus.jfl.amiot.ui.maincameras.StreamFlow
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import br.virtus.jfl.amiot.ui.maincameras.livepreview.AlarmSystemConnectionStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ConnectedSoltaVo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetAudioLevel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetConnectedSoltaVo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetVideoLevel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LastSelectedCamera
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LivePlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LivePreviewOperationResult
import br.virtus.jfl.amiot.ui.maincameras.livepreview.PagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.StreamFlowHandling
import br.virtus.jfl.amiot.ui.maincameras.livepreview.VideoAudioLevel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.VideoLevel

/**
 * Dispatches each live-preview result to the fragment. Several results request the next one, so
 * setup runs as play info, video and audio level, pages layout, then alarm station.
 */
internal class SubscribeResultHandler(private val fragment: CamerasLivePreviewFragment) :
    Function1<LivePreviewOperationResult, Unit> {

    override fun invoke(operationResult: LivePreviewOperationResult) {
        // An exception from any fragment call is only logged, so one failing result never reaches
        // the caller.
        try {
            when (operationResult) {
                is VideoLevel -> {
                    Log.d("CamerasLivePreview", "VideoLevel ${operationResult.level}")
                    // HD only when the raw level equals VideoQuality.HD.value; any other level
                    // counts as not HD.
                    fragment.changeVideoLevel(operationResult.level == VideoQuality.HD.value)
                    fragment.viewModel.act(GetPagesLayout)
                }
                is PagesLayout -> {
                    fragment.onPagesLayoutChanged(intent = operationResult)
                    fragment.viewModel.act(GetConnectedSoltaVo)
                }
                is ConnectedSoltaVo -> {
                    Log.e("CamerasLivePreview", "ALS: ConnectedSoltaVo ${operationResult.soltaVo?.soltaVoName}")
                    fragment.soltaVo = operationResult.soltaVo
                    fragment.updateGateControls()
                }
                is LivePlayInfo -> {
                    fragment.onPlayInfoReceived(intent = operationResult)
                    fragment.viewModel.act(GetVideoLevel)
                    fragment.viewModel.act(GetAudioLevel)
                }
                is StreamFlowHandling -> {
                    Log.e("CamerasLivePreview", "StreamFlowHandling ${operationResult.result}")
                    // Only RETRY refreshes players; other results are just logged, and nothing
                    // happens when playerController is null.
                    if (operationResult.result == StreamFlow.RETRY) fragment.playerController?.refreshPlayers()
                }
                is LastSelectedCamera -> {
                    Log.e("CamerasLivePreview", "ALS: LastSelectedCamera id:${operationResult.cameraId} same?${operationResult.isTheSame}")
                    fragment.restoreLayoutState(operationResult.isTheSame)
                    // PTZ actions are enabled only in single layout, checked after the layout has
                    // been restored.
                    fragment.togglePtzActions(fragment.isSingleLayout())
                    fragment.updateGateControls()
                }
                is AlarmSystemConnectionStatus -> {
                    Log.d("CamerasLivePreview", "AlarmSystemConnectionStatus: updating pgm switch")
                    // An empty pgms list leaves the adapter's current items untouched.
                    if (fragment.pgms.isNotEmpty())
                        fragment.pgmAdapter.apply {
                            setItemList(fragment.pgms)
                        }
                }
                is VideoAudioLevel -> {
                    Log.d(
                        "CamerasLivePreview",
                        "buttonAudioFlow - VideoAudioLevel subscribe = ${operationResult.level}"
                    )
                    fragment.changeAudio(operationResult.level == VideoAudio.UNMUTE.value)
                }
                else -> {
                    Log.d("CamerasLivePreview", "unhandled event: $operationResult")
                }
            }
        } catch (e: Exception) {
            Log.e("CamerasLivePreview", e.toString())
        }
    }

}
