/*
 * Routes clicks from many dialogs, fragments and adapters through one listener. The caller passes
 * itself as target along with an integer type, and onClick casts the target to the class for that
 * type and runs its action. Where a case both calls back and dismisses, the callback runs first.
 * The type must match the target's class, or the cast throws ClassCastException.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.app.TimePickerDialog
import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordDialogFragment
import br.virtus.jfl.amiot.ui.edituser.EditUserFragment
import br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordDialogFragment
import br.virtus.jfl.amiot.ui.home.DeleteCardDialog
import br.virtus.jfl.amiot.ui.home.DisconnectConfirmationDialog
import br.virtus.jfl.amiot.ui.qrcode.CheckSerialFragment
import br.virtus.jfl.amiot.ui.scheduledtasks.task.TaskFragment
import br.virtus.jfl.amiot.ui.tabfragment.alarm.SoltaVoAdapter
import br.virtus.jfl.amiot.ui.tabfragment.association.AssociateCamerasFragment
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionAdapter
import android.os.Bundle

// Shared click handler; the type selects which target and action the click belongs to.
class DialogClickListener(val target: Any, val type: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
       when(type) {
           // Relies on OK being enabled only while the selection is still in the adapter's zone
           // list (see ZoneSearchDialog.onCheckedChange). The zone id is passed to the callback
           // with the dialog's latitude and longitude, and then the dialog closes.
           0 -> {
               (target as ZoneSearchDialog).run{
                    val zone = floorPlan.selected
                    callback((if (floorPlan.zones.indexOf(zone)!=-1) zone else {
                        floorPlan.selected = null
                        null
                    })!!.id,latitude,longitude)
                   dismiss()
               }
           }
           // Only closes the dialog; an exception from dismiss is logged instead of ending the
           // click with a crash.
           1 -> {
               (target as ConnectAgainDialog).run {
                   try {
                       dismiss()
                   } catch (e: Exception) {
                       Log.e("ConnectingAgainDialog", "onClick: ", e)
                   }
               }
           }
           2 -> {
               (target as CustomDialogFragment).run{
                    params.listener?.onPositiveClick()
                    dismissSafely()
               }
           }
           // Confirms first, then dismisses while allowing state loss; any exception from the
           // dismiss is only logged.
           3 -> {
               (target as CustomErrorDialog).run{
                   listener?.onConfirm()
                   try {
                       dismissAllowingStateLoss()
                   } catch (e: Exception) {
                       Log.e("CustomErrorDialog", "onClick: ", e)
                   }
               }
           }
           4 -> {
               (target as ConfirmActionDialog).run {
                   try {
                       dismiss()
                   } catch (e: Exception) {
                       Log.e(
                           "br.virtus.jfl.amiot.ui.dialogs.p", "onClick: ", e)
                   }
               }
           }
           5 -> {
               (target as FragmentDvrDeleteCardDialog).run {
                   // The confirm callback runs only when a device is set, but the dialog closes
                   // either way.
                   device?.also { onConfirm?.invoke(it) }
                   dismiss()
               }
           }
           6 -> {
               (target as PasswordDialog).run{
                   try {
                       connect()
                   } catch (e: Exception) {
                       Log.e("dialog_password_station", "PasswordDialog onClick: ", e)
                   }
               }
           }
           7 -> (target as EditPasswordDialogFragment).forgotPassword(v)
           8 -> (target as EditUserFragment).onEditUserClicked()
           9 -> (target as ForgotPasswordDialogFragment).submitNewPassword()
           10 -> (target as DeleteCardDialog).confirmDelete()
           // With no listener the click returns early and the dialog stays open; otherwise it
           // confirms, then closes.
           11 -> (target as DisconnectConfirmationDialog).run {
               (listener ?: return).onConfirm()
               dismiss()
           }

           12 -> (target as CheckSerialFragment).run {
                // The fragment's view is its binding's root.
                requireView().visibility = View.GONE
           }

           13 -> (target as TimePickerDialog).run{
               show()
           }

           // Reads the views, including the selected time text, into the task before navigating,
           // then passes taskId under TASK_ID. The non-null binding means this works only while
           // the fragment's view exists.
           14 -> (target as TaskFragment).run {
               readTaskFromViews(binding!!.tvSelectedTime.text)
               findNavController().navigate(R.id.action_taskFragment_to_taskTypeListFragment,Bundle().apply { putInt("TASK_ID",taskId)}, null)
           }
           15 -> (target as SoltaVoAdapter).run {
               actionListener?.onAction()
           }

           16 -> (target as AssociateCamerasFragment).updateCameras()

          else -> (target as PartitionAdapter).run {
              // Any type outside 0 to 16 lands here, so the target must then be a
              // PartitionAdapter.
              zonesListener?.onZonesRequested()
          }
       }
    }
}
