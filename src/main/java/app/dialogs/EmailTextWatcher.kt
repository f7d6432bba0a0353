/*
 * Passes the full field text to the dialog's validation after every edit; the other two callbacks
 * stay empty.
 */
package app.dialogs

import android.text.Editable
import android.text.TextWatcher

class EmailTextWatcher(private val owner: ResetPasswordDialog) : TextWatcher {

	override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

	override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

	override fun afterTextChanged(editable: Editable) {
		val email = editable.toString()
		owner.validateEmail(email)

	}


}
