/*
 * Routes clicks from many screens through one listener: the integer kind given at construction
 * picks a branch, and each branch casts target to the type it expects before acting on it. A kind
 * paired with the wrong target therefore fails with a ClassCastException at click time, not at
 * construction. Branches mostly invoke callbacks or listeners held by the target, navigate, or
 * dismiss a dialog, and several wrap dismiss in try/catch and only log failures. Kind 0 reads the
 * shared ConfirmActionDialog companion state when clicked, so it sees whatever values were set
 * last.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.navigation.Navigation
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ReconnectDeviceFragment
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordDialogFragment
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceFragment
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceListFragment
import br.virtus.jfl.amiot.ui.home.DeleteCardDialog
import br.virtus.jfl.amiot.ui.home.DisconnectConfirmationDialog
import br.virtus.jfl.amiot.ui.home.HomeDisconnectListener
import br.virtus.jfl.amiot.ui.home.HomeFragment
import br.virtus.jfl.amiot.ui.qrcode.CheckSerialFragment
import br.virtus.jfl.amiot.ui.scheduledtasks.holiday.HolidayFragment
import br.virtus.jfl.amiot.ui.settings.BiometricSettingsFragment
import br.virtus.jfl.amiot.ui.settings.OnlyLoginOption
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.jfl.amiot.ui.tabfragment.alarm.SoltaVoAdapter
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionAdapter
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.EditSoltaVoUserFragment
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.amiot.utils.AppIconManager
import br.virtus.amiot.utils.NetworkUtils
import navigation.NavigationHelper
import androidx.core.app.ActivityCompat
import programming.SoltaVoSession

/**
 * kind has no range check: 0 to 15 select named branches, and every other value, negatives
 * included, falls into the final branch, which expects an EditSoltaVoUserFragment.
 */
class DialogClickListener2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialog = target as ConfirmActionDialog
                // The pending action decides which callback runs before the dialog closes
                when (ConfirmActionDialog.action) {
                    "editing_floor_plan" -> {
                        // Both callbacks share one try, so an exception from onEditFloorPlan skips
                        // onFloorPlanEditDone; the dismiss below still runs.
                        try {
                            dialog.onEditFloorPlan?.invoke()
                            dialog.onFloorPlanEditDone?.invoke()
                        } catch (e: Exception) {
                            Log.e("JFL ERROR", e.message ?: e.toString())
                        }
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            Log.e("br.virtus.jfl.amiot.ui.dialogs.p", "onClick: ", e)
                        }
                    }
                    "deleting_floor_plan" -> {
                        try {
                            dialog.onDeleteFloorPlan?.invoke()
                        } catch (e: Exception) {
                            Log.e("JFL ERROR", e.message ?: e.toString())
                        }
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            Log.e("br.virtus.jfl.amiot.ui.dialogs.p", "onClick: ", e)
                        }
                    }
                    "deleting_zone" -> {
                        // zoneIndex comes from the companion and is 0 if no caller ever set it.
                        try {
                            dialog.onZoneConfirmed?.invoke(ConfirmActionDialog.zoneIndex)
                        } catch (e: Exception) {
                            Log.e("JFL ERROR", e.message ?: e.toString())
                        }
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            Log.e("br.virtus.jfl.amiot.ui.dialogs.p", "onClick: ", e)
                        }
                    }
                    else -> {
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            Log.e("br.virtus.jfl.amiot.ui.dialogs.p", "onClick: ", e)
                        }
                    }
                }
            }
            1 -> {
                val dialog = target as FragmentDvrDeleteCardDialog
                // With a safe call the argument is evaluated only when onConfirm is set; in that
                // case a null device throws here, before onDismiss and dismiss run.
                dialog.onConfirm?.invoke(dialog.device!!)
                dialog.onDismiss.invoke()
                dialog.dismiss()
            }
            2 -> {
                val dialog = target as InvalidTokenDialog
                // Only when the color equals "#FED01E" and the splash component check returns true
                // does the branch swap the icon and return, without opening sign-in or dismissing;
                // every other path opens SignInActivity.
                if (dialog.stateService.getPrimaryColor() == "#FED01E") {
                    val packageManager = AMApplication.applicationContext().packageManager
                    if (AppIconManager.isComponentState(packageManager, "br.virtus.jfl.amiot.ui.splash.NewSplashActivity", 2)) {
                        AppIconManager.replaceIconColor2(AMApplication.applicationContext().packageManager, "br.virtus.jfl.amiot.ui.splash.NewSplashActivity")
                        return
                    } else {
                        val intent = Intent(dialog.activity, SignInActivity::class.java)
                        // CLEAR_TOP with SINGLE_TOP reuses an existing SignInActivity in the task
                        // and removes the activities above it instead of stacking a new copy; the
                        // current activity is then finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        dialog.startActivity(intent)
                        dialog.requireActivity().finish()
                        try {
                            // Unlike dismiss, dismissAllowingStateLoss does not throw when the
                            // fragment manager has already saved its state.
                            dialog.dismissAllowingStateLoss()
                        } catch (e: Exception) {
                            Log.e("CustomErrorDialog", "onClick: ", e)
                        }
                    }
                } else {
                    val intent = Intent(dialog.activity, SignInActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    dialog.startActivity(intent)
                    dialog.requireActivity().finish()
                    try {
                        dialog.dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        Log.e("CustomErrorDialog", "onClick: ", e)
                    }
                }
            }
            3 -> {
                val dialog = target as PasswordDialog
                Log.d("dialog_password_station", "showConnectPasswordDialog Cancel onClick()")
                // Cancel clears the presenter's soltaVo and marks the shared session disconnected,
                // locking on the session so other code synchronizing on it sees the flag change
                // atomically; a null presenter throws before any of this.
                val passwordField = dialog.connectionPresenter!!
                passwordField.soltaVo = null
                val session = SoltaVoSession.getInstance()
                synchronized(session) {
                    session.connected = false
                }
                NetworkUtils.clearSoltaVoConnected(passwordField.context)
                dialog.listener?.let { listener ->
                    // The cancel listener carries its owner and a kind that tells which screen to notify
                    val source = listener as PasswordDialogListener
                    // Kind 4 means the owner is a ReconnectDeviceFragment, which goes back home;
                    // any other kind assumes a HomeFragment and only resets its
                    // passwordDialogShown flag.
                    when (source.kind) {
                        4 -> (source.screen as ReconnectDeviceFragment).backToHome()
                        else -> (source.screen as HomeFragment).passwordDialogShown = false
                    }
                }
                dialog.passwordField!!.setText("")
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Log.e("dialog_password_station", "onClick: ", e)
                }
            }
            4 -> (target as EditPasswordDialogFragment).dismiss()
            5 -> {
                val dialog = target as HomeDeviceFragment
                // saveDevice runs only when enableValidator passes; otherwise the click does
                // nothing.
                if (dialog.enableValidator.isValid()) {
                    dialog.saveDevice()
                }
            }
            6 -> {
                val dialog = target as HomeDeviceListFragment
                // The controller is found from the clicked view rather than from the fragment.
                Navigation.findNavController(view)
                    .navigate(R.id.action_homeDeviceListFragment_to_alarmSystemListFragment, null, null)
            }
            7 -> {
                val dialog = target as DeleteCardDialog
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Log.e("DeleteCardDialog", "onClick: ", e)
                }
            }
            8 -> {
                val dialog = target as DisconnectConfirmationDialog
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Log.e("br.virtus.jfl.amiot.ui.home.k", "onClick: ", e)
                }
            }
            9 -> {
                val dialog = target as HomeFragment
                // Checked in order: an active session asks for disconnect confirmation first,
                // otherwise a connected network collapses search and opens model selection,
                // otherwise a no-internet error is shown.
                if (SoltaVoSession.getInstance().isConnected()) {
                    val confirmationMessage = dialog.getString(R.string.disconnect_alarm_stations_confirmation)
                    val disconnectDialog = DisconnectConfirmationDialog()
                    disconnectDialog.message = confirmationMessage
                    disconnectDialog.listener = HomeDisconnectListener(dialog)
                    disconnectDialog.setStyle(0, R.style.CustomAlertDialog)
                    disconnectDialog.show(dialog.requireActivity().supportFragmentManager, "DISCONNECT_ALARM_STATIONS_DIALOG")
                } else if (NetworkUtils.isNetworkConnected()) {
                    // The action view is collapsed and the static searchExpanded flag is reset
                    // together, so the two agree before leaving the home screen.
                    dialog.searchMenuItem?.collapseActionView()
                    HomeFragment.searchExpanded = false
                    val navController = NavigationHelper.findNavController(dialog)
                    navController.navigate(R.id.action_navigation_home_to_selectSoltaVoModelFragment, null, null)
                } else {
                    val errorMessage = dialog.getString(R.string.error_no_internet_connection)
                    dialog.showMigrationError(errorMessage)
                }
            }
            10 -> {
                val dialog = target as CheckSerialFragment
                // Request code 0 identifies this camera request when the result comes back to the
                // activity.
                ActivityCompat.requestPermissions(dialog.requireActivity(), arrayOf("android.permission.CAMERA"), 0)
            }
            11 -> {
                val dialog = target as HolidayFragment
                val datePicker = dialog.datePicker
                datePicker.show(dialog.requireActivity().supportFragmentManager, "tag")
            }
            12 -> {
                val dialog = target as BiometricSettingsFragment
                dialog.viewModel.selectOption(OnlyLoginOption)
                dialog.authenticate()
            }
            13 -> {
                val panic = target as SoltaVoAdapter.PartitionViewHolder
                val command = AlarmSystemCommand.Panic.SILENCE_ALARM
                // A panic click on a partition row reaches the adapter's panicListener as
                // SILENCE_ALARM; with no listener set, the click does nothing.
                panic.adapter.panicListener?.onCommand(command)
            }
            // Branches 14 and 15 forward to optional listeners on the adapters; if none is set,
            // the click is ignored.
            14 -> {
                val ota = target as SoltaVoAdapter
                ota.detailsListener?.onDetailsRequested()
            }
            15 -> {
                val partition = target as PartitionAdapter
                partition.refreshListener?.onRefreshRequested()
            }
            else -> (target as EditSoltaVoUserFragment).submitEdit()
        }
    }
}
