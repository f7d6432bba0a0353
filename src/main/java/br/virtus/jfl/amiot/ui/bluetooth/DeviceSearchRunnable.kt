package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.amiot.utils.hideLoading

// mode 0: connect to the found device; any other mode: stop the BLE scan
class DeviceSearchRunnable(private val fragment: SearchBluetoothSoltaVoFragment, private val mode: Int) : Runnable {

    override fun run() {
        when(mode) {
            0 -> {
                // Reads foundDevices[0], so the list must be non-empty while scanning is true.
                if (fragment.viewModel.scanning.value == true) run {
                    fragment.hideLoading()
                    val device = fragment.foundDevices[0]
                    fragment.onDeviceSelected(device)
                } else if(fragment.foundDevices.size == 1 && !fragment.foundDevices[0].registered) run {
                    // A single unregistered device is selected after 6 seconds through
                    // GattDiscoveryRunnable mode 0.
                    fragment.handler.postDelayed(GattDiscoveryRunnable(fragment, 0), 6_000L)
                }
            }
            else -> {
                try {
                    fragment.stopBLEScan()
                    fragment.viewModel.loading.value = true
                } catch (nullPointer: NullPointerException) {
                    fragment.checkBluetoothEnabled()
                }
            }
        }
    }
}
