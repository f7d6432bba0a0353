/*
 * Carries a message to show as an error; toString prints it.
 */
package br.virtus.jfl.amiot.ui.createuser

data class ErrorState(
        val message: String
) : CreateUserState() {
    override fun toString(): String = "Error(message=$message)"
}
