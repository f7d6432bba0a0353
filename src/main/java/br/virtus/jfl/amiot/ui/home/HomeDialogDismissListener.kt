/*
 * When the error dialog is confirmed, clears the fragment's firmware warning reference and then
 * handles any pending firmware message.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

internal class HomeDialogDismissListener(private val fragment: HomeFragment) :
    CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        fragment.firmwareWarningDialog = null
        fragment.handlePendingFirmwareMessage()
    }
}
