/*
 * Forwards a click to the shared DeleteUserDialog listener's onConfirm, which must already be set.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.view.View

class ConfirmClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        DeleteUserDialog.listener!!.onConfirm()
    }
}
