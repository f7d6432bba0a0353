/*
 * Validates the code field on each edit: AddressUtils.validateField returns null for valid text or
 * else an error message, which is shown on codeField while codeValid goes false.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.text.Editable
import android.text.TextWatcher

import app.binding.SelectSoltaVoModelBinding

import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.amiot.utils.AddressUtils

class WifiFieldErrorTextWatcher(private val fragment: WifiCredentialsFormFragment, private val binding: SelectSoltaVoModelBinding) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val error = AddressUtils.validateField(s.toString())
        if(error == null) run {
            fragment.viewModel.codeValid.value = true
        } else {
            (binding.codeField as CredentialsEditText).setError(error)
            fragment.viewModel.codeValid.value = false
        }
        // Runs after both branches so the confirm button follows fragment.formValid after every
        // keystroke.
        binding.confirmButton.isEnabled = fragment.formValid
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
