/*
 * Handles a camera selection from the pager: it persists the position or toggles PTZ actions,
 * depending on the command. It then aligns playInfo's camera with the one at the current scroll
 * offset and refreshes the page layout.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateLastSelectedCamera
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdatePlayInfo
import br.virtus.amiot.utils.resetTime
import java.util.Calendar

/**
 * Camera selection event handler.
 * @param position camera position to display.
 * @param command action that the player should execute.
 * */
internal class SelectionHandler(private val fragment: CamerasLivePreviewFragment) :
    (Int, PlayerCommand) -> Unit {

    override fun invoke(position: Int, command: PlayerCommand) {

        // Persist which camera was last selected.
        if (command == ResumeAction) {
            fragment.viewModel.doAction(UpdateLastSelectedCamera(position))
        } else if (command == IdleState){
            fragment.togglePtzActions(!fragment.isSingleLayout())
        }

        // Update selected camera on the UI model.
        val playInfo = fragment.playInfo

        playInfo?.apply {

            // The camera is looked up by scroll offset, not by position, and a null controller
            // means offset 0.
            val offset = fragment.paginationController?.scrollOffset ?: 0

            // With no cameras lastIndex is -1, so even offset 0 is skipped. return@apply leaves
            // only this block, so updatePagesLayout still runs.
            if (offset > device.cameras .lastIndex)
                return@apply

            val newCameraInfo = device.cameras[offset]

            // The calendar is reset and UpdatePlayInfo is dispatched only when the camera actually
            // changes.
            if (cameraInfo != newCameraInfo) {

                cameraInfo = newCameraInfo
                calendar = Calendar.getInstance().apply {
                    resetTime(false)
                }

                fragment.viewModel.doAction(
                    UpdatePlayInfo(
                        playInfo
                    )
                )
                Log.d(
                    "CamerasLivePreview",
                    "updateSelectedCamera new camera = $cameraInfo"
                )
            }
        }

        fragment.updatePagesLayout()

        Log.d(
            "CamerasLivePreview",
            "createPaginationManager lastLayoutButtonSelected:${fragment.lastLayoutButtonSelected} " +
                "currentPagesLayout:${fragment.pagesLayout}"
        )
    }
}
