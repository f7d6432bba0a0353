/*
 * Adapts an OnConfirmListener to a plain () -> Unit callback.
 */
package br.virtus.amiot.utils

class ShowDialogAccept(private val receiver: AlertUtil.OnConfirmListener) : () -> Unit {

    override fun invoke() {
        receiver.invoke()
    }
}
