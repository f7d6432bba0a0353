/*
 * Handles confirmation of the fragment's error dialog by reading its checkbox, saving the
 * do-not-display choice when it is ticked, dismissing the dialog and then letting the fragment
 * connect if needed. Each stage runs in its own try block, so any exception is logged at debug
 * level and does not propagate.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.setDoNotDisplaySubscriptionDialog

class DismissDialogCallback(
    private val dialog: CustomErrorDialog,
    private val fragment: HomeFragment
) : CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        // The checkbox is read from fragment.errorDialog, not from the dialog passed in; if that
        // is null or the read fails, onConfirm returns without dismissing or connecting.
        val doNotDisplayAgain = try {
            fragment.errorDialog!!.checkboxChecked
        } catch (e: Exception) {
            Log.d("HomeFragment", "exception while dismiss allowing state loss")
            return
        }

        // The preference is written before dismissal, so an exception while dismissing still
        // leaves the choice saved, but it skips connectToSoltaVoIfNeeded.
        try {
            if (doNotDisplayAgain) {
                setDoNotDisplaySubscriptionDialog(dialog.requireContext(), true)
            }
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved.
            dialog.dismissAllowingStateLoss()
            fragment.connectToSoltaVoIfNeeded()
        } catch (e: Exception) {
            Log.d("HomeFragment", "exception while dismiss allowing state loss")
        }
    }
}
