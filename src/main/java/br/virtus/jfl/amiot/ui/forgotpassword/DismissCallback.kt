/*
 * Dismisses the owning forgot-password dialog fragment when the error dialog reports confirmation.
 */
package br.virtus.jfl.amiot.ui.forgotpassword

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

class DismissCallback(val fragment: ForgotPasswordDialogFragment) : CustomErrorDialog.ConfirmListener {

    override fun onConfirm() {
        fragment.dismiss()
    }
}
