/*
 * Carries error text that the observer passes to the fragment's showError.
 */
package br.virtus.jfl.amiot.ui.edituser

data class ErrorState(val message: String) : EditUserState() {

    override fun toString(): String {
        return "Error(message=$message)"
    }
}
