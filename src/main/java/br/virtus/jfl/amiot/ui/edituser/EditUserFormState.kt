/*
 * Holds the edit-user form's validation result: an optional username error resource and overall
 * validity.
 */
package br.virtus.jfl.amiot.ui.edituser

data class EditUserFormState(
        val usernameError: Int? = null,
        val isDataValid: Boolean = false
)
