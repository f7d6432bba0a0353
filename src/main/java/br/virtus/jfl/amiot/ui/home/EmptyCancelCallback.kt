/*
 * Cancel listener for ConnectingDialog whose onCancel does nothing.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog

class EmptyCancelCallback : ConnectingDialog.CancelListener {
    override fun onCancel() = Unit
}
