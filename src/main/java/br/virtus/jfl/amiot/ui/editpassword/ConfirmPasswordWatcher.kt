package br.virtus.jfl.amiot.ui.editpassword

import android.text.Editable
import android.text.TextWatcher

class ConfirmPasswordWatcher(val fragment: EditPasswordDialogFragment) : TextWatcher {

    /**
     * Any edit, even clearing the text, marks the confirmation password field as typed.
     */
    override fun afterTextChanged(s: Editable?) {
        fragment.confirmPasswordInput.anyCharTyped = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
