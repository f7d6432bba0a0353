/*
 * Revalidates the name field after each edit and publishes the result to the view model's form
 * state, which EditUserFormObserver then applies to the button and the field error.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.text.Editable
import android.text.TextWatcher
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText

class NameTextWatcher(private val fragment: EditUserFragment): TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val viewModel = fragment.viewModel
        val name = (fragment.binding!!.detailText as CredentialsEditText).text.toString()
        // Whitespace-only input counts as empty: "  " sets the empty-name error, while " a " is
        // not blank and counts as valid.
        if (name.isBlank()) {
            viewModel.formState.value = EditUserFormState(usernameError = R.string.validator_name_empty)
        } else {
            viewModel.formState.value = EditUserFormState(isDataValid = true)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // unused
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // unused
    }
}
