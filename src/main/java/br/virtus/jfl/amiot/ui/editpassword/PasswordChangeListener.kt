/*
 * Receives the result of a password change: success, or the failure's exception.
 */
package br.virtus.jfl.amiot.ui.editpassword

interface PasswordChangeListener {
    fun onSuccess()
    fun onFailure(ex: Exception)
}
