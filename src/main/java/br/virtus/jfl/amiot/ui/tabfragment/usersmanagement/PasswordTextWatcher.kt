/*
 * Checks the associated-user password field after each edit and uses the result to set the
 * fragment's confirm button, the field's error and the isEditing flag. It reads the fragment's
 * soltaVo model type and version, so soltaVo, its model and binding must all be set before the
 * watcher fires, or the !! calls throw.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import android.text.Editable
import android.text.TextWatcher
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.NetworkUtils

class PasswordTextWatcher (val fragment: EditSoltaVoUserFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable) {

        val type = fragment.soltaVo!!.model!!.type
        val pin = fragment.binding!!.etAssociatedUserPass
        val passInput = pin.text.toString().trim()

        // The weak-pin check runs first and returns early, so a common pin shows the weak-password
        // error even when its length is valid. It applies only when the type and version are
        // supported.
        if (SoltaVoHelper.isTypeVersionSupported(type, fragment.soltaVo!!.version) && SoltaVoHelper.commonPins.contains(passInput)) {
            fragment.binding!!.buttonConfirmEdition!!.isEnabled = false
            fragment.binding!!.etAssociatedUserPass.error = fragment.resources.getString(R.string.weak_pass)
            fragment.isEditing = false
            return
        }

        if (!NetworkUtils.isValidCodeLength(fragment.binding!!.etAssociatedUserPass.text.toString(), fragment.soltaVo!!.model!!.type)) {

            // Empty or whitespace-only input clears the error instead of showing invalid_password,
            // so a blank field disables confirm without showing an error.
            if (fragment.binding!!.etAssociatedUserPass.text.toString().trim { it <= ' ' }.isEmpty()) {
                fragment.binding!!.buttonConfirmEdition!!.isEnabled = false
                fragment.binding!!.etAssociatedUserPass.error = null
                fragment.isEditing = false
                return
            }

            fragment.binding!!.buttonConfirmEdition!!.isEnabled = false
            fragment.binding!!.etAssociatedUserPass.error = fragment.resources.getString(R.string.invalid_password)

            fragment.isEditing = false

        } else {

            fragment.binding!!.buttonConfirmEdition!!.isEnabled = true
            fragment.binding!!.etAssociatedUserPass.error = null
            fragment.isEditing = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
