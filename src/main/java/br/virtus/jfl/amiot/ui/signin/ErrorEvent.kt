/*
 * Sign-in event carrying an error message, printed by toString as Error(message=...).
 */
package br.virtus.jfl.amiot.ui.signin

data class ErrorEvent(val message: String) : SignInEvent() {
    override fun toString(): String = "Error(message=$message)"
}
