/*
 * Sign-in event carrying the message text for a feedback toast.
 */
package br.virtus.jfl.amiot.ui.signin

data class ShowFeedbackToastEvent(val message: String) : SignInEvent() {
    override fun toString(): String = "ShowFeedbackToast(message=$message)"
}
