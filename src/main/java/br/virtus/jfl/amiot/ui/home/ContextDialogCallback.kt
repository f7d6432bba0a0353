/*
 * When the error dialog is confirmed, calls clearSoltaVoConnected on the dialog's context, which
 * requireContext makes throw if the dialog is detached.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.clearSoltaVoConnected

class ContextDialogCallback(private val dialog: CustomErrorDialog) : CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        dialog.requireContext().clearSoltaVoConnected()
    }
}
