/*
 * Validates the server address field as the user types and sets the view model flags that follow
 * from it. Each handled change stores the text as host and checks its format. A passing format may
 * then be cross-checked against the IP address field before the siren, notification, CFTV and IP
 * validity flags and both fields' errors are set. The save button's enabled state is recomputed
 * from isFormValid at the end.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import br.virtus.jfl.amiot.domain.ConnectionType
import br.virtus.amiot.utils.AddressUtils
import app.binding.CreateSoltaVoBinding
import org.apache.commons.lang3.StringUtils

class ServerAddressWatcher(
    private val binding: CreateSoltaVoBinding,
    private val fragment: CreateSoltaVoFragment
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Only edits made while this field has focus are handled. Views are then reached through
        // fragment.binding!!, which throws if that binding is null.
        if (binding.serverAddressInput.hasFocus()) {
            val address = fragment.binding!!.serverAddressInput.text.toString()
            // validateAddress is read at two indexes: 0 is "valid" or the error message to show,
            // and 1 names the kind. For example, ["valid", "DNS"] sets connectionType to DNS.
            val validAddress = AddressUtils.validateAddress(address)[0]
            val validTypeConnection = AddressUtils.validateAddress(address)[1]
            fragment.viewModel.host.value = address

            if ("valid" == validAddress) {
                fragment.viewModel.connectionType.value =
                    if ("IP" == validTypeConnection) ConnectionType.IP else if ("DNS" == validTypeConnection) ConnectionType.DNS else null
                fragment.viewModel.isSirenEnabled.value = true
                fragment.viewModel.isNotificationEnabled.value = false

                // The cross-check is skipped only when SMS is enabled, host equals the serial
                // number and the IP address equals the username. In that case the flags set above
                // stand and no field error changes.
                if (fragment.viewModel.isSmsEnabled.value == false || fragment.viewModel.host.value != fragment.viewModel.serialNumber.value || fragment.viewModel.ipAddress.value != fragment.viewModel.username.value) {
                    val refusedMessageServerAddress =
                        AddressUtils.validateServerAddress(address, fragment.binding!!.ipAddressInput.text.toString())
                    val refusedMessageIp =
                        AddressUtils.validateIpAddress(fragment.viewModel.ipAddress.value)
                    if (refusedMessageServerAddress != null) {
                        Log.d("CreateSoltaVoFrag", "afterTextChanged() called with: s = [$address]")
                        fragment.viewModel.isSirenEnabled.value = false
                        fragment.viewModel.isNotificationEnabled.value = true
                        fragment.binding!!.serverAddressInput.error = refusedMessageServerAddress
                    } else {
                        fragment.viewModel.isCftvEnabled.value = false
                        fragment.viewModel.isSirenEnabled.value = true
                        fragment.viewModel.isNotificationEnabled.value = false
                        fragment.binding!!.serverAddressInput.error = null
                        if (refusedMessageIp == null) {
                            fragment.viewModel.isIpAddressValid.value = true
                            fragment.viewModel.isCftvEnabled.value = false
                            fragment.binding!!.ipAddressInput.error = null
                        } else if (StringUtils.isBlank(fragment.binding!!.ipAddressInput.text.toString())) {
                            // A blank IP field keeps its current error, which is assigned back to
                            // itself.
                            fragment.binding!!.ipAddressInput.error = fragment.binding!!.ipAddressInput.error
                        } else {
                            fragment.viewModel.isIpAddressValid.value = false
                            fragment.viewModel.isCftvEnabled.value = true
                            fragment.binding!!.ipAddressInput.error = refusedMessageIp
                        }
                    }
                }
            } else {
                fragment.viewModel.isSirenEnabled.value = false
                fragment.viewModel.isNotificationEnabled.value = true

                // The message at index 0 becomes the field error.
                fragment.binding!!.serverAddressInput.error = validAddress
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
