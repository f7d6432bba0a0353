package br.virtus.jfl.amiot.ui.createalarmstation

import android.os.Bundle
import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil
import navigation.NavigationHelper

class NavigationClickListener(
    private val fragment: CreateSoltaVoFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val bundle = Bundle()
                // The Wi-Fi search looks for the station by its serial number.
                bundle.putString("SERIAL_NUMBER", fragment.viewModel.serialNumber.value)
                bundle.putBoolean("EDITING_MODE", true)
                NavigationHelper.findNavController(fragment)
                    .navigate(R.id.action_createSoltaVoFragment_to_SearchBluetoothSoltaVoFragment, bundle, null)
            }
            else -> {
                // Confirmation is asked only when SMS, pending changes and loading devices are all
                // true and the password box is unchecked; otherwise saving happens at once. The &&
                // short-circuit means the password box is read only after the three flags pass.
                if ((fragment.viewModel.isSmsEnabled.value == true && fragment.viewModel.hasChanges.value == true)
                    && (fragment.viewModel.isLoadingDevices.value == true && !fragment.passwordCheckBox.isChecked)
                ) {
                    val config = AlertUtil.AlertConfig(
                        iconDrawableRes = R.string.msd_removing_password_of_station_with_voice_command,
                        positiveLabelRes = R.string.to_continue,
                        negativeLabelRes = R.string.dialog_cancel,
                        editText = false
                    )
                    AlertUtil.showAlert(fragment.requireContext(), config, { fragment.saveSoltaVo() })
                } else {
                    fragment.saveSoltaVo()
                }
            }
        }
    }
}
