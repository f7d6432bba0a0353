/*
 * Error state with an optional message; toString prints it as Error(message=...).
 */
package br.virtus.jfl.amiot.ui.deleteuser

data class ErrorState(val message: String? = null) : DeleteUserState() {
    override fun toString(): String = "Error(message=$message)"
}
