/*
 * Adapts an OnCancelListener to a plain () -> Unit callback.
 */
package br.virtus.amiot.utils

class ShowDialogCancel(private val receiver: AlertUtil.OnCancelListener) : () -> Unit {
    override fun invoke() {
        receiver.invoke()
    }
}
