/*
 * Handles the two actions of the model selection screen, chosen by actionType: 0 runs actionAdd,
 * and any other value runs actionChar. actionAdd checks the form held in the fragment's view
 * model, then warns, shows an error or navigates with the fragment's state bundle. actionChar
 * opens the serial check screen only when camera permission has been granted.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.amiot.utils.SerialNumberUtils.findModel
import br.virtus.amiot.utils.SerialNumberUtils.serialIotAlreadyRegistered

class SoltaVoClickListener(private val fragment: SelectSoltaVoModelFragment,
                                private val actionType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        when(this.actionType) {

            0 -> this.actionAdd()
            else -> this.actionChar()
        }
    }

    private fun actionAdd() {

        val modelNames = this.fragment.resources
                .getStringArray(R.array.am_new_alarm_model_array)

        // The model is derived from the serial only in IoT mode with a non-empty serial; in other
        // modes modelName keeps whatever was already set.
        if (ConnectionMode.IOT.mode == this.fragment.viewModel.connectionModeName) {
            val value = fragment.viewModel.serialNumber.value;
            if (!value.isNullOrEmpty()) {
                Log.d(fragment.logTag, "startScreenAccordingToModel: IOT connection mode")
                // When findModel returns null, the first array entry is stored.
                this.fragment.viewModel.modelName.value = findModel(fragment.viewModel.serialNumber.value)?.type
                        ?: modelNames[0]
                // A serial already registered under this phoneNumber stops the action here: the
                // dialog is shown and the serial field is cleared before returning.
                if (serialIotAlreadyRegistered(fragment.viewModel.serialNumber.value, fragment.viewModel.phoneNumber.value)) {
                    this.fragment.showErrorDialog(fragment.getString(R.string.soltaVoAlreadyExists))
                    this.fragment.binding!!.etSerialNumberId.setText("")
                    return
                }

            }
        }
        // The first entry of am_new_alarm_model_array counts as no model picked, so it gets a
        // prompt instead of navigation.
        if (this.fragment.viewModel.modelName.value == modelNames[0])
            Toast.makeText(this.fragment.context, this.fragment.getString(R.string.select_alarm_station_model), Toast.LENGTH_SHORT).show()
        else
            this.fragment.navigateIfNotRegistered(this.fragment.createStateBundle())

    }

    private fun actionChar() {

        val hasCameraPermission = ContextCompat.checkSelfPermission(this.fragment.requireContext(),
                Manifest.permission.CAMERA)

        val hasWritePermission = ContextCompat.checkSelfPermission(this.fragment.requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The selected model name goes under SELECTED_SOLTAVO_MODEL and is null if no model name
        // was set.
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {

            val bundle = Bundle()
            val model = this.fragment.viewModel.modelName.value
            val modelName = model
            bundle.putString("SELECTED_SOLTAVO_MODEL", modelName)

            this.fragment
                    .findNavController()
                    .navigate(R.id.action_selectSoltaVoModelFragment_to_checkSerialFragment, bundle, null)

        } else
            Toast.makeText(this.fragment.requireContext(), this.fragment.getString(R.string.without_permission), Toast.LENGTH_SHORT).show()
    }

}
