/*
 * Handles a click on a live-preview control by running one fragment operation chosen by the
 * actionId fixed at construction. Inside with(fragment), names such as dialog, viewModel and
 * binding refer to the fragment's own members, so every branch reads and changes that fragment's
 * state. Gate and PGM commands go to the view model as Action objects, and list and dialog
 * branches change the fragment's UI directly.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.CameraPreviewFireDeviceAdapter
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.Action
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ActivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.DeactivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GateActionCommand
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.GateCommandType

class ControlsClickListener(
  private val fragment: CamerasLivePreviewFragment,
  private val actionId: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    with(fragment) {
      when (actionId) {
        // The view must be non-null here because it is forwarded unchecked; the same holds for
        // branches 3 to 5.
        0 -> onMediaActionClick(view!!)
        1 -> {
          Log.e("CamerasLivePreview", "Reconnect")
          // Stops every stream before the loading dialog appears. The dialog is created only on
          // the first reconnect and reused after that.
          playerController?.stopAll()

          if (null == dialog) {
            dialog = AlertUtil.createLoadingDialog(requireContext(), null)
          }
          dialog?.show()
        }
        2 -> {
          // The same string array feeds both the dialog items and the selection listener, so the
          // listener's index lines up with the shown entries. ptzSpeed marks the preselected item.
          val stringArray = requireContext().resources.getStringArray(R.array.ptz_speeds_available)
          AlertUtil.createListDialog(
            requireContext(),
            stringArray, ptzSpeed, AlertUtil.AlertConfig(
              title = R.string.ptz_speed_title,
              positiveText = R.string.dialog_ok,
              negativeText = R.string.dialog_cancel,
              cancelable = true
            ), ptzSpeedSelectedListener(
              stringArray,
            )
          )?.show()
        }
        3, 4, 5 -> onToggleButtonClick(view!!)
        6 -> viewModel.doAction(GateActionCommand(GateCommandType.SOCIAL_OPEN))
        7 -> viewModel.doAction(GateActionCommand(GateCommandType.STOP))
        8 -> {
          // Only the first PGM is controlled, and the list must hold at least one element that is
          // a Pgm.
          val pgm = pgms[0] as Pgm
          // The switch state is read after the click toggles it, so a checked switch sends
          // ActivatePgm and an unchecked one sends DeactivatePgm.
          val action: Action = if (binding!!.switchPgmValue!!.isChecked) {
            ActivatePgm(pgm)
          } else {
            DeactivatePgm(pgm)
          }
          viewModel.doAction(action)
        }
        else -> {
          // Passes whether the fire-device list is already shown, together with the action that
          // shows it.
          toggleAssociationsList(binding!!.associationsRecyclerView != null && binding!!.associationsRecyclerView?.adapter is CameraPreviewFireDeviceAdapter, ShowFireDevicesInAssociationsAction(this))
        }
      }
    }
  }
}
