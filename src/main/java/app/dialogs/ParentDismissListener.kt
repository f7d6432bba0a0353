/*
 * On confirm, dismisses the reset dialog's parent, which must already be set.
 */
package app.dialogs

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

class ParentDismissListener(private val owner: ResetPasswordDialog) : CustomErrorDialog.ConfirmListener {

    override fun onConfirm() {
        owner.parent!!.dismiss()
    }

}
