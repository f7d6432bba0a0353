/*
 * Validates the IP address field as the user types, both on its own and against the server address
 * field. Each handled change stores the field text as ipAddress, then sets the IP validity, CFTV,
 * siren and notification flags and both fields' error texts. The server field's format is
 * rechecked as part of this. The save button's enabled state is recomputed from isFormValid at the
 * end.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.text.Editable
import android.text.TextWatcher
import br.virtus.amiot.utils.AddressUtils
import app.binding.CreateSoltaVoBinding
import org.apache.commons.lang3.StringUtils

class ServerNameWatcher(
    private val binding: CreateSoltaVoBinding,
    private val fragment: CreateSoltaVoFragment
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {

        // Only edits made while the IP address field has focus are handled. The server address is
        // read directly from its field, and fragment.binding!! throws if the binding is null.
        if (binding.ipAddressInput.hasFocus()) {
            val serverAddress = fragment.binding!!.serverAddressInput.text.toString()
            fragment.viewModel.ipAddress.value = fragment.binding!!.ipAddressInput.text.toString()
            // A null result means the IP is accepted; any other value is the message shown on the
            // IP field.
            val refusedMessageIp = AddressUtils.validateIpAddress(fragment.viewModel.ipAddress.value)
            val validAddress = AddressUtils.validateAddress(serverAddress)[0]
            if (refusedMessageIp != null) {
                fragment.viewModel.isIpAddressValid.value = false
                fragment.viewModel.isCftvEnabled.value = true

                fragment.binding!!.ipAddressInput.error = refusedMessageIp

                // The server field's error is refreshed from its own format check even when the IP
                // is rejected. A blank server field keeps its current error, and any other invalid
                // text shows the message at index 0.
                if ("valid" == validAddress) {
                    fragment.viewModel.isSirenEnabled.value = true
                    fragment.viewModel.isNotificationEnabled.value = false

                    fragment.binding!!.serverAddressInput.error = null
                } else {
                    if (StringUtils.isBlank(fragment.binding!!.serverAddressInput.text.toString())) {
                        fragment.binding!!.serverAddressInput.error =
                            fragment.binding!!.serverAddressInput.error
                    } else {
                        fragment.viewModel.isSirenEnabled.value = false
                        fragment.viewModel.isNotificationEnabled.value = true

                        fragment.binding!!.serverAddressInput.error = validAddress
                    }
                }
            } else {
                fragment.viewModel.isIpAddressValid.value = true
                fragment.viewModel.isCftvEnabled.value = false

                // This condition compares the server field text, not host, with the serial number.
                // The cross-check is skipped only when SMS is enabled and both pairs match; the IP
                // then counts as valid but its error text is left unchanged.
                if (fragment.viewModel.isSmsEnabled.value == false || serverAddress != fragment.viewModel.serialNumber.value || fragment.viewModel.ipAddress.value != fragment.viewModel.username.value) {
                    val refusedMessageServerAddress =
                        AddressUtils.validateServerAddress(
                            serverAddress,
                            fragment.viewModel.ipAddress.value
                        )
                    if (refusedMessageServerAddress != null) {
                        fragment.viewModel.isIpAddressValid.value = false
                        fragment.viewModel.isCftvEnabled.value = true

                        // A rejected pair is reported on the IP field, so the IP is marked invalid
                        // even though it passed on its own.
                        fragment.binding!!.ipAddressInput.error = refusedMessageServerAddress
                    } else {
                        // Notification is turned off before the server-format check below. For
                        // example, non-blank invalid server text still ends with notification true
                        // and siren false.
                        fragment.viewModel.isNotificationEnabled.value = false
                        fragment.viewModel.isIpAddressValid.value = true
                        fragment.viewModel.isCftvEnabled.value = false

                        fragment.binding!!.ipAddressInput.error = null

                        if ("valid" == validAddress) {
                            fragment.viewModel.isSirenEnabled.value = true
                            fragment.viewModel.isNotificationEnabled.value = false

                            fragment.binding!!.serverAddressInput.error = null
                        } else {
                            if (StringUtils.isBlank(fragment.binding!!.serverAddressInput.text.toString())) {
                                fragment.binding!!.serverAddressInput.error =
                                    fragment.binding!!.serverAddressInput.error
                            } else {
                                fragment.viewModel.isSirenEnabled.value = false
                                fragment.viewModel.isNotificationEnabled.value = true

                                fragment.binding!!.serverAddressInput.error = validAddress
                            }
                        }
                    }
                }
            }
            fragment.binding!!.oldButton.isEnabled = fragment.isFormValid()
        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // No-op
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // No-op
    }

}
