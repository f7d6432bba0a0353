/*
 * Sign-in event with an optional message that defaults to null.
 */
package br.virtus.jfl.amiot.ui.signin

data class LoadingEvent(val message: String? = null) : SignInEvent() {
    override fun toString(): String = "Loading(message=$message)"
}
