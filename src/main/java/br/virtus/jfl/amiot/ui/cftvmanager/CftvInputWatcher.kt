/*
 * Switches the edit-DVR form between two credential modes as the user types in the watched field.
 * After each change, the text length decides whether the username and password fields or the
 * verification-code fields are shown. The fields of the hidden group are removed from the
 * fragment's enableValidator. It writes straight into the fragment's binding, which must be
 * non-null whenever the text changes.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import br.virtus.amiot.utils.PasswordInputFilter
import br.virtus.jfl.amiot.R

/**
 * Each callback dereferences fragment.binding with !!, so this watcher may only fire while the
 * fragment's view binding exists.
 */
class CftvInputWatcher(val fragment : EditCFTVFragment) : TextWatcher {
    /**
     * Only afterTextChanged acts, and the other two callbacks are empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable leaves the form unchanged. For example, a 10-character entry shows
        // username and password, while a 9-character entry shows the code fields.
        s?.let {serial ->
            // Inputs longer than 9 characters use device username/password, shorter ones a verification code
            if (serial.length > 9) {
                fragment.binding!!.verificationCodeLayout.visibility = View.GONE
                fragment.binding!!.etVerificationCode.visibility = View.GONE
                fragment.binding!!.verificationCodeHelp.visibility = View.GONE
                fragment.binding!!.verificationCodeLabel.visibility = View.GONE
                fragment.binding!!.verificationCodeHint.visibility = View.GONE
                // This is the only field the branch removes from the validator, since username and
                // password become visible here.
                fragment.enableValidator.removeField(fragment.binding!!.etVerificationCode)
                fragment.binding!!.usernameLayout.visibility = View.VISIBLE
                fragment.binding!!.etDeviceUsername.visibility = View.VISIBLE
                fragment.binding!!.credentialsLabel.visibility = View.VISIBLE
                fragment.binding!!.passwordLayout.visibility = View.VISIBLE
                fragment.binding!!.etDevicePassword.visibility = View.VISIBLE
                fragment.setupLengthFilters(fragment.binding!!.etDeviceUsername, 1, 50)
                fragment.setupLengthFilters(fragment.binding!!.etDevicePassword, 1, 50)
                // Only entries containing "86" anywhere also get a PasswordInputFilter, which is
                // both set on the password field and registered with enableValidator.
                if (serial.contains("86")) {
                    val editText = fragment.binding!!.etDevicePassword
                    val passwordFilter = PasswordInputFilter(
                        editText,
                        fragment.getString(R.string.validation_password_error)
                    )
                    editText.filters = arrayOf<InputFilter>(passwordFilter)
                    fragment.enableValidator.addFilter(passwordFilter)
                }
            } else {
                fragment.binding!!.usernameLayout.visibility = View.GONE
                fragment.binding!!.etDeviceUsername.visibility = View.GONE
                fragment.binding!!.credentialsLabel.visibility = View.GONE
                fragment.binding!!.passwordLayout.visibility = View.GONE
                fragment.binding!!.etDevicePassword.visibility = View.GONE
                fragment.enableValidator.removeField(fragment.binding!!.etDeviceUsername)
                fragment.enableValidator.removeField(fragment.binding!!.etDevicePassword)
                fragment.binding!!.verificationCodeLayout.visibility = View.VISIBLE
                fragment.binding!!.etVerificationCode.visibility = View.VISIBLE
                fragment.binding!!.verificationCodeHelp.visibility = View.VISIBLE
                fragment.binding!!.verificationCodeLabel.visibility = View.VISIBLE
                fragment.binding!!.verificationCodeHint.visibility = View.VISIBLE
                // The verification code gets bounds 6 to 12, unlike the 1 to 50 given to both
                // credential fields.
                fragment.setupLengthFilters(fragment.binding!!.etVerificationCode, 6, 12)
            }
        }

    }

}
