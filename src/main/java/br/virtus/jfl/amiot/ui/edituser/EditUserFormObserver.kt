/*
 * Applies each form validation result to the screen: the action button follows isDataValid, and a
 * username error, when present, is resolved to text on the name field.
 */
package br.virtus.jfl.amiot.ui.edituser

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText

class EditUserFormObserver(private val fragment: EditUserFragment) : Observer<EditUserFormState>{

    override fun onChanged(t: EditUserFormState) {

        if (t == null) return

        fragment.binding!!.actionButton.isEnabled = t.isDataValid

        t.usernameError?.let {
            (fragment.binding!!.detailText as CredentialsEditText).error = fragment.getString(it)
        }
    }
}
