/*
 * Marks the sign-in activity's first input as typed into after every edit; the before and during
 * hooks do nothing.
 */
package br.virtus.jfl.amiot.ui.signin

import android.text.Editable
import android.text.TextWatcher

class EmailTextWatcher(
    private val activity: SignInActivity
) : TextWatcher {

    override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(edt: Editable?) {
        // Set on each change, including deletions that leave the field empty.
        activity.binding.firstInput.anyCharTyped = true
    }

}
