/*
 * Handles mode and command buttons on the live preview, with actionId choosing the branch. Display
 * mode goes through the shared MediaHelper.statusFlow before the fragment redraws, and gate
 * commands go to the view model.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View

import br.virtus.jfl.amiot.data.adapter.CameraPreviewPgmAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewZoneAdapter
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GateActionCommand
import br.virtus.amiot.utils.GateCommandType

class ModeClickListener(
  private val fragment: CamerasLivePreviewFragment,
  private val actionId: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    with(fragment) {
      when (actionId) {
        0 -> onMediaActionClick(view!!)
        1 -> {
          // Any state other than DISPLAY_PTZ switches to DISPLAY_PTZ, and DISPLAY_PTZ switches to
          // DISPLAY_ASSOCIATION.
          val newValue =
            if (MediaHelper.statusFlow.value == CamerasLivePreviewState.DISPLAY_PTZ) CamerasLivePreviewState.DISPLAY_ASSOCIATION else CamerasLivePreviewState.DISPLAY_PTZ

          MediaHelper.statusFlow.value = newValue
          updateDisplayState(MediaHelper.statusFlow.value)
        }
        2, 3 -> onToggleButtonClick(view!!)
        4 -> viewModel.doAction(GateActionCommand(GateCommandType.OPEN))
        5 -> viewModel.doAction(GateActionCommand(GateCommandType.CLOSE))
        6 -> {
          // The flag tells whether zones are already listed, so the same button can show or hide
          // them.
          toggleAssociationsList(binding!!.associationsRecyclerView?.adapter is CameraPreviewZoneAdapter, ShowZonesInAssociationsAction(this))
        }
        else -> {
          toggleAssociationsList(binding!!.associationsRecyclerView?.adapter is CameraPreviewPgmAdapter, ShowPgmsInAssociationsAction(this))
        }
      }
    }
  }
}
