/*
 * Handles button clicks on three Bluetooth setup screens. The action code given at construction
 * picks the work, and the fragment is cast to the screen that code belongs to. The check-WiFi
 * action goes to the credentials form only while a WiFi network is connected, and shows an alert
 * otherwise. The location action opens the app settings. Any other code validates the credentials
 * form and, only if it is valid, goes to the connection screen with the entered data. Values pass
 * between screens in a Bundle under fixed string keys.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

/**
 * Listener de cliques da tela [WifiCredentialsFormFragment], reaproveitado em outras telas,
 * como na checagem de conexão à rede WiFi e na navegação.
 */
class BleWifiConnectionClickListener(private val fragment: Fragment, private val action: Int): View.OnClickListener {
    
    override fun onClick(v: View) {
        when(action) {
            TASK_APP_ACTION_CHECK_WIFI -> {
                // The cast throws ClassCastException if this action was built for another fragment
                // type, and it lets the branch read that screen's centralData, ssid and viewModel.
                fragment as BleWifiConnectionModeFragment

                // Verify we are connected to a WiFi
                val connManager = (AMApplication.applicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager

                val mWifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                // A null NetworkInfo is handled the same as a disconnected WiFi network, so it
                // leads to the alert.
                if (mWifiNetwork != null && mWifiNetwork.isConnected) {
                    val data = Bundle()
                    data.putParcelable("centralData", fragment.centralData)
                    data.putString("SSID", fragment.ssid)
                    // MANUAL false makes the form prefill the network field with this SSID and
                    // lock it.
                    data.putBoolean("MANUAL", false)
                    // A null editingMode value counts as false.
                    data.putBoolean("EDITING_MODE", fragment.viewModel.editingMode.value == true)
                    val navController = NavigationHelper.findNavController(fragment)
                    navController.navigate(
                        R.id.bleWifiConnectionMode_to_wifiCredentialsForm,
                        data, null
                    )
                } else {
                    val alertModel = AlertUtil.AlertConfig(
                        R.string.error_no_wifi_connection
                    )
                    AlertUtil.showAlert(fragment.requireContext(), alertModel)
                }
            }

            TASK_APP_ACTION_REQUEST_LOCATION_PERMISSION -> {
                fragment as SearchBluetoothSoltaVoFragment

                fragment.openAppSettings()
            }
            else -> {
                // TASK_APP_ACTION_VERIFY_FIELDS lands here, as does any code other than 0 and 1.
                fragment as WifiCredentialsFormFragment

                val data = Bundle()
                data.putParcelable("centralData", fragment.centralData)

                val ssid = fragment.binding.etWifiNetwork.text.toString()
                val password = fragment.binding.etWifiPassword.editText.text.toString()
                val deviceName = fragment.binding.etLocalName.text.toString()
                val macAddress = fragment.binding.etUserPassword.text.toString()
                // Fields never typed in were not checked by their watchers: an empty network name,
                // local name or user password shows the watcher's message, and only a form whose
                // checks all passed goes on.
                with(fragment.binding) {
                    if (AddressUtils.isEmpty(ssid)) etWifiNetwork.setError(fragment.getString(R.string.wifiForm_error_emptyWifiName))
                    // The local name is checked only outside editing mode, where its layout is
                    // visible. A non-null result from validateField becomes the field's error
                    // message.
                    if (fragment.viewModel.ready.value != true) AddressUtils.validateField(deviceName)?.let { etLocalName.setError(it) }
                    if (AddressUtils.isEmpty(macAddress)) etUserPassword.setError(fragment.getString(R.string.validator_password_empty))
                }
                // Returning here leaves the errors set above on screen and navigates nowhere.
                if (!fragment.formValid) return
                data.putParcelable(
                    "formData",
                    BLEConnectionFormData(ssid, password, deviceName, macAddress)
                )
                // ready holds the editing flag that the form read from its own EDITING_MODE
                // argument, so the flag is passed on to the next screen.
                data.putBoolean(
                    "EDITING_MODE", fragment.viewModel.ready.value == true
                )
                val navController = NavigationHelper.findNavController(fragment)
                navController.navigate(
                    R.id.wifiCredentialsForm_to_bleWifiConnection, data,
                    null
                )
            }
        }
    }

    companion object {
        const val TASK_APP_ACTION_CHECK_WIFI = 0
        const val TASK_APP_ACTION_REQUEST_LOCATION_PERMISSION = 1
        const val TASK_APP_ACTION_VERIFY_FIELDS = 2
    }
}
