/*
 * Marks the sign-in activity's second input as typed into after every edit; the before and during
 * hooks do nothing.
 */
package br.virtus.jfl.amiot.ui.signin

import android.text.Editable
import android.text.TextWatcher

class PasswordTextWatcher(
    private val activity: SignInActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(edt: Editable?) {
        // Set on each change, including deletions that leave the field empty.
        activity.binding.secondInput.anyCharTyped = true
    }

}
