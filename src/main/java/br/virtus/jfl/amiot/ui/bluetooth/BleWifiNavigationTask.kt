/*
 * Moves the BLE WiFi connection screen on when setup ends, using the fragment's NavController and
 * a destination chosen by action code.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class BleWifiNavigationTask(private val bleWifiConnectionFragment: BleWifiConnectionFragment, private val action: Int): Runnable {

    override fun run() {
        // Action 0 goes back to createSoltaVoFragment. Any other action navigates home.
        when(action) {
            0 -> {
                val navController = NavigationHelper.findNavController(bleWifiConnectionFragment)
                // With inclusive false, createSoltaVoFragment stays on top. If it is not on the
                // back stack, nothing is popped.
                navController.popBackStack(R.id.createSoltaVoFragment, false, false)
            }
            else-> {
                NavigationHelper.findNavController(bleWifiConnectionFragment).navigate(R.id.bleWifiConnection_to_navigation_home, null, null)
            }
        }
    }
}
