package blewifi

import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionTask

/**
 * Asks the device for its cloud status (the 0x83 request); the reply comes back through the
 * characteristic's notifications. kind names the check, as posted by the connection screen.
 */
class StatusCheckTask(private val fragment: BleWifiConnectionFragment, private val kind: Int) : Runnable {
    override fun run() {
        BleWifiConnectionTask(fragment, 2).run()
    }
}
