/*
 * Runs a wait-dialog action chosen by mode. Modes 0 and 2 and any unknown value just dismiss the
 * dialog. Mode 1 dismisses it allowing state loss and, when the session holds a soltaVo, reports
 * the reconnect error message through centralError.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import programming.SoltaVoSession

class DialogActionRunnable(
    val dialog: WaitDialog,
    val mode: Int,
) : Runnable {

    companion object {
        private const val MODE_REMOVE_COMPANY = 0
        private const val MODE_RECONNECT = 1
        private const val MODE_EDIT_PASSWORD = 2
    }

    override fun run() {
        when (mode) {
            MODE_REMOVE_COMPANY -> {
                dialog.dismiss()
            }
            MODE_RECONNECT -> {
                try {
                    // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can
                    // raise once the host's state has been saved.
                    dialog.dismissAllowingStateLoss()
                    SoltaVoSession.getInstance()
                    if (SoltaVoSession.getInstance().soltaVo != null) {
                        SoltaVoSession.getInstance().centralError(dialog.getString(R.string.reconnect_error_msg))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MODE_EDIT_PASSWORD -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
