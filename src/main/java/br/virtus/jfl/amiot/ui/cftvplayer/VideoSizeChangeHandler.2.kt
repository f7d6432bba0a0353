package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import kotlin.math.max
import kotlin.math.min
import app.zoom.ZoomHelper

/**
 * Player "on video size change" event.
 * */
internal class VideoSizeChangeHandler(private val receiver: CamerasLivePreviewFragment) :
    (IMediaPlayer, Int, Int) -> Unit {

    override fun invoke(player: IMediaPlayer, width: Int, height: Int) {
        with(receiver) {
            Log.e(
                "CamerasLivePreview",
                "onVideoSizeChange: ($width, $height), ${playInfo?.layout}, " +
                    "$playerController ${cameraRecyclerView != view}" +
                    "${playInfo?.layout == CFTVStreamLayout.ONE}"
            )

            // Only the single-camera layout sets up the recorder, zoom and touch handling; other
            // layouts only log the size change.
            if (playInfo?.layout == CFTVStreamLayout.ONE) {
                Log.e(
                    "CamerasLivePreview", "onVideoSizeChange: (${width}, ${height}), " +
                        "${playInfo?.layout}, ${binding!!.historyList.width}"
                )
                videoRecorder = player
                cameraRecyclerView = binding!!.historyList

                // The frame size is passed as doubles.
                loadingState = ZoomHelper(width * 1.0, height * 1.0)
                binding!!.historyList.setOnTouchListener(ptzController)
                Log.e(
                    "CamerasLivePreview",
                    "ZOOM onVideoSizeChange: View: $cameraRecyclerView"
                )

                // Stored as (long side, short side) whatever the orientation: a 720x1280 frame
                // gives 1280 to 720.
                currentLayout = max(width, height) to min(width, height)

                updateRecordComponents(true, null)
            }
        }
    }
}
