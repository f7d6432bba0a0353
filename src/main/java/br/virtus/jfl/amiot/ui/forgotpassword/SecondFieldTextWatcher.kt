/*
 * Flags the dialog's second field as typed into after every text change; the before and on-change
 * callbacks are empty.
 */
package br.virtus.jfl.amiot.ui.forgotpassword

import android.text.Editable
import android.text.TextWatcher

class SecondFieldTextWatcher(val fragment: ForgotPasswordDialogFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Throws NullPointerException if the fragment's binding is null.
        fragment.binding!!.secondField.anyCharTyped = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
