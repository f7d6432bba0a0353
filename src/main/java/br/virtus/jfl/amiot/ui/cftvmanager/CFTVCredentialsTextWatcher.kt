package br.virtus.jfl.amiot.ui.cftvmanager

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.PasswordInputFilter

/**
 * Switches the form between the verification-code input and the username/password inputs based on
 * the watched text.
 */
class CFTVCredentialsTextWatcher(
    private val fragment: ManuallyAddCFTVFragment,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable changes nothing.
        s?.let { text ->
            if (text.length > 9) {
                fragment.binding!!.verificationCodeLabel.visibility = View.GONE
                fragment.binding!!.etDvrVerificationCode.visibility = View.GONE
                fragment.binding!!.verificationCodeHint.visibility = View.GONE
                fragment.enableValidator.addView(fragment.binding!!.etDvrVerificationCode)

                fragment.binding!!.usernameLabel.visibility = View.VISIBLE
                fragment.binding!!.etDeviceUsername.visibility = View.VISIBLE
                fragment.binding!!.usernameHint.visibility = View.VISIBLE
                fragment.binding!!.passwordLabel.visibility = View.VISIBLE
                fragment.binding!!.etDevicePassword.visibility = View.VISIBLE
                fragment.binding!!.passwordHint.visibility = View.VISIBLE
                // Both credential fields get bounds 1 and 50, while the code field below gets 6
                // and 12.
                fragment.setupVerificationCodeInput(
                    fragment.binding!!.etDeviceUsername,
                    1,
                    50,
                )
                fragment.setupVerificationCodeInput(
                    fragment.binding!!.etDevicePassword,
                    1,
                    50,
                )
                // Only a text containing "86" anywhere adds PasswordInputFilter, both as an input
                // filter and as a validator.
                if (text.contains("86")) {
                    val passwordInputFilter = PasswordInputFilter(
                        textView = fragment.binding!!.etDevicePassword,
                        errorMsg = fragment.getString(R.string.validation_password_error),
                    )
                    fragment.binding!!.etDevicePassword.apply {
                        // Assigning filters replaces every filter already set on the password
                        // field.
                        filters = arrayOf(passwordInputFilter)
                    }
                    fragment.enableValidator.addValidator(passwordInputFilter)
                }
            } else {
                fragment.binding!!.usernameLabel.visibility = View.GONE
                fragment.binding!!.etDeviceUsername.visibility = View.GONE
                fragment.binding!!.usernameHint.visibility = View.GONE
                fragment.binding!!.passwordLabel.visibility = View.GONE
                fragment.binding!!.etDevicePassword.visibility = View.GONE
                fragment.binding!!.passwordHint.visibility = View.GONE

                fragment.enableValidator.addView(fragment.binding!!.etDeviceUsername)
                fragment.enableValidator.addView(fragment.binding!!.etDevicePassword)
                fragment.binding!!.verificationCodeLabel.visibility = View.VISIBLE
                fragment.binding!!.etDvrVerificationCode.visibility = View.VISIBLE
                fragment.binding!!.verificationCodeHint.visibility = View.VISIBLE
                fragment.setupVerificationCodeInput(
                    fragment.binding!!.etDvrVerificationCode,
                    6,
                    12,
                )
            }
        }
    }

    /**
     * TextWatcher requires this; only the final text in afterTextChanged is used.
     */
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        star: Int,
        before: Int,
        count: Int,
    ) {
    }
}
