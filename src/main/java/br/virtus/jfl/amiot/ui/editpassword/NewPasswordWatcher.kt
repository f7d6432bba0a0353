package br.virtus.jfl.amiot.ui.editpassword

import android.text.Editable
import android.text.TextWatcher

class NewPasswordWatcher(val fragment: EditPasswordDialogFragment) : TextWatcher {

    /**
     * Any edit, even clearing the text, marks the new password field as typed.
     */
    override fun afterTextChanged(s: Editable?) {
        fragment.newPasswordInput.anyCharTyped = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
