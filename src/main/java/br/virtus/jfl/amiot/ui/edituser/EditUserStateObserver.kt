/*
 * Turns each state event from the view model into UI actions on the edit-user fragment: showing or
 * dismissing a wait dialog, reporting errors, confirming success and moving to settings, or
 * signing out when the session has expired. The loading dialog is stored on the fragment so that a
 * later hide event can dismiss the same instance, with a lookup by tag when that reference is
 * missing. Loading-dialog work is wrapped in try/catch, so failures there are logged instead of
 * crashing the screen.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.amiot.utils.AMUtils

class EditUserStateObserver(private val fragment: EditUserFragment): Observer<EditUserState> {

    override fun onChanged(t: EditUserState) {
        t?.let { state ->
            when (state) {
                NoOpState -> {
                    Log.d("EditUserFragment", "TODO()")
                }

                ShowLoadingState -> {
                    val message = fragment.getString(R.string.hint_please_wait)
                    try {
                        val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                        // The dialog is kept on the fragment so a later HideLoadingState can
                        // dismiss this exact instance.
                        val waitDialog = WaitDialog.newInstance(supportFragmentManager, message)
                        fragment.waitDialog = waitDialog
                        waitDialog.showDialog(fragment.requireActivity().supportFragmentManager)
                        waitDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    } catch (e: Exception) {
                        Log.e("EditUserFragment", "showLoading: ", e)
                    }
                }

                HideLoadingState -> {
                    try {
                        // If the fragment holds no reference, fall back to a lookup by tag; when
                        // nothing matches it stays null and nothing is dismissed.
                        if (fragment.waitDialog == null) {
                            fragment.waitDialog = fragment.requireActivity().supportFragmentManager
                                .findFragmentByTag("waiting_fragment") as WaitDialog?
                        }
                        fragment.waitDialog?.let {
                            // Allowing state loss lets the dismissal go ahead even after the
                            // activity has saved its instance state.
                            it.dismissAllowingStateLoss()
                            Log.d("EditUserFragment", "hideLoading() called waitingDialog not added")
                        }
                    } catch (e: Exception) {
                        Log.e("EditUserFragment", "hideLoading: ", e)
                    }
                }

                is ErrorState -> {
                    val message = state.message
                    fragment.showError(message)
                }

                EditSuccessState -> {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.successfully_edited),
                        Toast.LENGTH_LONG
                    ).show()

                    // Navigation happens right after the toast, so the toast outlives this screen.
                    fragment.findNavController().navigate(R.id.action_editUserFragment_to_navigation_settings)
                }

                SessionExpiredState -> {
                    // User data is cleared and the session signed out before the dialog appears.
                    AMUtils.clearUserDataAndSignOut()
                    val fm = fragment.requireActivity().supportFragmentManager
                    val message = fragment.requireContext().getString(R.string.error_session_expired)
                    // Reuses a dialog already registered under this tag and creates one only when
                    // none is found.
                    var invalidTokenDialog: InvalidTokenDialog? = fm.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?

                    if (invalidTokenDialog == null) {
                        invalidTokenDialog = InvalidTokenDialog()
                    }

                    invalidTokenDialog.retainInstance = true
                    // The message is set on the class, not the instance, so it applies to
                    // whichever dialog gets shown.
                    InvalidTokenDialog.message = message
                    // Not cancelable, so the user cannot dismiss it with the back button or by
                    // tapping outside.
                    invalidTokenDialog.isCancelable = false
                    invalidTokenDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    invalidTokenDialog.show(fm)
                }
            }
        }
    }
}
