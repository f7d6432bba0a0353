/*
 * Checks the code typed into passwordField on each edit, sets strengthValid, then refreshes the
 * confirm button from fragment.formValid. Checks run in order and stop at the first failure:
 * empty, then NetworkUtils.isValidCodeLength against the constructor's password, then, only when
 * SoltaVoHelper.isTypeVersionSupported(password, null) holds, a lookup in commonPins.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.text.Editable
import android.text.TextWatcher

import app.binding.SelectSoltaVoModelBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.NetworkUtils

class WifiPasswordStrengthTextWatcher(private val binding: SelectSoltaVoModelBinding,
                                      private val fragment: WifiCredentialsFormFragment,
                                      private val password: String) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val code = s.toString()
        val empty = AddressUtils.isEmpty(code)
        if(empty) run {
            (binding.passwordField as CredentialsEditText).setError(fragment.getString(R.string.validator_password_empty))
            fragment.viewModel.strengthValid.value = false
        } else {
            if (!NetworkUtils.isValidCodeLength(code, password)) {
                (binding.passwordField as CredentialsEditText).setError(fragment.getString(R.string.invalid_password))
                fragment.viewModel.strengthValid.value = false
            } else {
                // When this check is false the code is accepted on length alone, with no
                // common-PIN lookup.
                if (SoltaVoHelper.isTypeVersionSupported(password, null)) run {
                    // Only the PIN lookup uses the trimmed code; the length check above sees the
                    // raw text, spaces included.
                    val clean = code.trim()
                    if (SoltaVoHelper.commonPins.contains(clean)) run {
                        fragment.viewModel.strengthValid.value = false
                        (binding.passwordField as CredentialsEditText).setError(fragment.getString(R.string.weak_pass))
                    } else {
                        fragment.viewModel.strengthValid.value = true
                    }
                } else {
                    fragment.viewModel.strengthValid.value = true
                }
            }
        }
        // Runs after every branch, so the button follows the latest flag.
        binding.confirmButton.isEnabled = fragment.formValid
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
