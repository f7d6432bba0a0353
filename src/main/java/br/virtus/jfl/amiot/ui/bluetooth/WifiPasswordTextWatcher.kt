/*
 * Validates the Wi-Fi password on each edit, sets passwordValid, then refreshes the confirm button
 * from fragment.formValid.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.text.Editable
import android.text.TextWatcher

import app.binding.SelectSoltaVoModelBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.custom.PasswordEditTextLayout
import br.virtus.amiot.utils.AddressUtils

class WifiPasswordTextWatcher(private val fragment: WifiCredentialsFormFragment, private val binding: SelectSoltaVoModelBinding) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val password = s.toString()

        // Same printable-ASCII rule as the name field, every character from space to tilde, so
        // "senha€" fails.
        val valid = "^[A-Za-z0-9\\ -\\~]*$".toRegex().matches(password)
        // An error needs both a regex mismatch and a non-empty value, so an empty password counts
        // as valid.
        if(!valid && !AddressUtils.isEmpty(password)) run {
            (binding.passwordLayout as PasswordEditTextLayout).editText.setError(fragment.getString( R.string.wifiForm_error_invalidWifiPassword))
            fragment.viewModel.passwordValid.value = false
        } else {
            fragment.viewModel.passwordValid.value = true
        }
        binding.confirmButton.isEnabled = fragment.formValid
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
