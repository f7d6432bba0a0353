package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class BleWifiNavigationTask(private val bleWifiConnectionFragment: BleWifiConnectionFragment, private val action: Int): Runnable {

    override fun run() {
        // Action 0 calls c() only when q(...) on createSoltaVoFragment returns true. Any
        // other action navigates home.
        when(action) {
            0 -> {
                val navController = NavigationHelper.findNavController(bleWifiConnectionFragment)
                if(navController.q(R.id.createSoltaVoFragment, false, false)) {
                    navController.c()
                }
            }
            else-> {
                NavigationHelper.findNavController(bleWifiConnectionFragment).navigate(R.id.bleWifiConnection_to_navigation_home, null, null)
            }
        }
    }
}
