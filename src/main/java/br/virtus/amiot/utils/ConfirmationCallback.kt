/*
 * Declares a callback with one method for confirming and one for dismissing.
 */
package br.virtus.amiot.utils

interface ConfirmationCallback {
    fun onConfirm()
    fun onDismiss()
}
