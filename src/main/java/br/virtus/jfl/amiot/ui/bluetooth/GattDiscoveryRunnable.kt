package br.virtus.jfl.amiot.ui.bluetooth

import android.bluetooth.BluetoothGatt
import android.util.Log

// mode 0: payload is the search fragment; any other mode: payload is the GATT to discover services on
class GattDiscoveryRunnable(private val payload: Any, private val mode: Int) : Runnable {

    override fun run() {
        when(mode) {
            0 -> {
                // The payload type must match the mode; otherwise the cast throws
                // ClassCastException.
                val fragment = payload as SearchBluetoothSoltaVoFragment
                val device = fragment.foundDevices[0]
                fragment.onDeviceSelected(device)
            }
            else -> {
                val gatt = payload as BluetoothGatt
                Log.d("MainActivityViewModel", "Discovering services with delay")
                // Discovered services are reported through the GATT callback, not returned here.
                gatt.discoverServices()

            }
        }
    }
}
