/*
 * Sign-in event holding the exception from a forgot-password failure.
 */
package br.virtus.jfl.amiot.ui.signin

data class ForgotPasswordFailureEvent(val exception: Exception) : SignInEvent() {
    override fun toString(): String = "ForgotPasswordFailure(exception=$exception)"
}
