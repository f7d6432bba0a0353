/*
 * Turns the success dialog's confirm button into a back press through the activity's back
 * dispatcher.
 */
package br.virtus.jfl.amiot.ui.createuser

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

class ExitDialogListener(private val activity: CreateUserActivity) : CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        activity.onBackPressedDispatcher.onBackPressed()
    }

}
