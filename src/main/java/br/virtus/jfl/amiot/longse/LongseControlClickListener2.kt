/*
 * Maps a click on a live-view control to one action picked by the code given at construction. The
 * possible actions are: gate commands through livePreviewViewModel, landscape lists of zones, fire
 * devices or PGMs, a snapshot of the selected player, or a grid mode change. Any code outside 0 to
 * 6 opens the PGM list.
 */
package br.virtus.jfl.amiot.longse

import android.view.View
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import br.virtus.jfl.amiot.data.adapter.CameraPreviewFireDeviceAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewPgmAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewZoneAdapter
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GateActionCommand
import br.virtus.amiot.utils.GateCommandType
import br.virtus.amiot.utils.PictureUtil
import java.io.File

class LongseControlClickListener2(private val action: Int,
                                  private val fragment: LongseMainFragment
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (action) {
            0 -> {
                fragment.livePreviewViewModel.doAction(GateActionCommand(GateCommandType.SOCIAL_OPEN))
            }
            1 -> {
                fragment.livePreviewViewModel.doAction(GateActionCommand(GateCommandType.STOP))
            }
            2 -> {
                // The list's action is updated first. shouldShow is then read from the adapter the
                // landscape list holds at that moment and passed along to toggleLandscapeList.
                val showZoneAction = updateLandscapeZoneContainerAction(fragment)
                val shouldShow = fragment.binding!!.landscapeRecyclerView?.adapter is CameraPreviewZoneAdapter
                fragment.toggleLandscapeList(shouldShow, showZoneAction)
            }
            3 -> {
                // Takes a snapshot from the currently selected player
                LongseMainFragment.players.forEachIndexed { i, player ->
                    if (i == fragment.viewModel().selectedIndex) {
                        val picturePath = PictureUtil.createPictureFilePath(fragment.requireContext())
                        if (picturePath != null) {
                            val pictureFile = File(picturePath)
                            // The empty file is created first, and takePhoto runs only if the file
                            // then exists.
                            pictureFile.createNewFile()
                            if (pictureFile.exists()) {
                                player?.takePhoto(pictureFile)
                                fragment.handler.postDelayed({ fragment.openMediaFile(PictureUtil.getShareUri(fragment.requireContext(), pictureFile), "image/*") }, 500L)
                            }
                        }
                    }
                }
            }
            4 -> {
                // Codes 4 and 5 only call changeGridMode with the chosen layout.
                fragment.changeGridMode(VideoGridMode.TwoByTwo)
            }
            5 -> {
                fragment.changeGridMode(VideoGridMode.FourByFour)
            }
            6 -> {
                val showAction = updateLandscapeFireDeviceContainerAction(fragment)
                val shouldShow = fragment.binding!!.landscapeRecyclerView?.adapter is CameraPreviewFireDeviceAdapter
                fragment.toggleLandscapeList(shouldShow, showAction)
            }
            else -> {
                val showPgmAction = updateLandscapePGMContainerAction(fragment)
                val shouldShow = fragment.binding!!.landscapeRecyclerView?.adapter is CameraPreviewPgmAdapter
                fragment.toggleLandscapeList(shouldShow, showPgmAction)
            }
        }
    }
}
