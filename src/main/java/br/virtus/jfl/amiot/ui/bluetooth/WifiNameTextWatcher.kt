/*
 * Validates the Wi-Fi name on each edit, sets nameValid, then refreshes the confirm button from
 * fragment.formValid. An empty name gets the empty-name error; otherwise every character must be
 * printable ASCII.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.text.Editable
import android.text.TextWatcher

import app.binding.SelectSoltaVoModelBinding

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.amiot.utils.AddressUtils

class WifiNameTextWatcher(private val fragment: WifiCredentialsFormFragment, private val binding: SelectSoltaVoModelBinding) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val wifiName = s.toString()
        val name = AddressUtils.isEmpty(wifiName)

        if(name) {
            fragment.viewModel.nameValid.value = false
            (binding.wifiNameField as CredentialsEditText).setError(fragment.getString(R.string.wifiForm_error_emptyWifiName))
        } else {
            // The class range runs from space to tilde (0x20 to 0x7E), so "Casa 2.4G" passes while
            // "Café" fails on the é.
            if(!"^[A-Za-z0-9\\ -\\~]*$".toRegex().matches(wifiName)) run {
                fragment.viewModel.nameValid.value = false
                (binding.wifiNameField as CredentialsEditText).setError(fragment.getString(R.string.wifiForm_error_invalidWifiName))
            } else {
                fragment.viewModel.nameValid.value = true
            }
        }
        binding.confirmButton.isEnabled = fragment.formValid
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
