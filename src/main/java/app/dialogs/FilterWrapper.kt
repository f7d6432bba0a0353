/*
 * Acts as an InputFilter that reassigns an email field's current error to itself and returns
 * source as the replacement text. Mode 0 treats target as a ResetPasswordDialog; any other mode
 * treats it as a SignInActivity.
 */
package app.dialogs

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

import br.virtus.jfl.amiot.ui.signin.SignInActivity

class FilterWrapper(val target: Any, val mode: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return when (mode) {
            0 -> {
                // A target of the wrong type for its mode throws ClassCastException. Mode 0 also
                // throws IllegalStateException if the dialog's binding is null.
                val dialog = target as ResetPasswordDialog
                val binding = checkNotNull(dialog.binding)
                (binding.emailField as EditText).error = (binding.emailField as EditText).error
                source
            }
            else -> {
                val activity = target as SignInActivity
                val binding = activity.binding
                binding.etAccountEmail.error = binding.etAccountEmail.error
                source
            }
        }
    }
}
