/*
 * Sign-in event carrying an email, which toString prints with the class label.
 */
package br.virtus.jfl.amiot.ui.signin

data class OpenForgotUserPasswordEvent(val email: String) : SignInEvent() {
    override fun toString(): String = "OpenForgotUserPassword(email=$email)"
}
