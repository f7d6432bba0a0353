/*
 * Handles two clicks of the BLE WiFi setup, choosing the work by action code and casting the
 * fragment to match it. Action 0 opens the credentials form so a network can be typed by hand. Any
 * other code asks the system to turn Bluetooth on through the search fragment's launcher, and that
 * fragment handles the result.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class BleWifiModeClickListener(private val fragment: Fragment, private val action: Int): View.OnClickListener {
    
    override fun onClick(v: View) {
        when(action) {
            TASK_APP_ACTION_MANUAL_WIFI -> {
                // Abre o formulário para informar a rede WiFi manualmente
                fragment as BleWifiConnectionModeFragment

                val data = Bundle()
                data.putParcelable("centralData", fragment.centralData)
                data.putString("SSID", fragment.ssid)
                // MANUAL true leaves the form's network field editable and not prefilled, unlike
                // the check-WiFi path.
                data.putBoolean("MANUAL", true)
                // A null editingMode value counts as false.
                data.putBoolean("EDITING_MODE", fragment.viewModel.editingMode.value==true)
                NavigationHelper.findNavController(fragment)
                    .navigate(R.id.bleWifiConnectionMode_to_wifiCredentialsForm, data, null)
            }
            else -> {
                //Enable BT
                fragment as SearchBluetoothSoltaVoFragment

                // TASK_APP_ACTION_REQUEST_BT_PERMISSION, like any non-zero code, takes this
                // Bluetooth-enable branch.
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                fragment.bluetoothEnableLauncher.launch(enableBtIntent)
            }
        }
    }

    companion object {
        const val TASK_APP_ACTION_MANUAL_WIFI = 0
        const val TASK_APP_ACTION_REQUEST_BT_PERMISSION = 1
    }
}
