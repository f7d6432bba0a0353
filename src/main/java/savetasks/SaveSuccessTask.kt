package savetasks

import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiNavigationTask

/**
 * The station is online and saved to the account: the setup ends on the home screen. kind names
 * the step, as posted by the connection screen. Runs on the UI thread.
 */
class SaveSuccessTask(private val fragment: BleWifiConnectionFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            BleWifiNavigationTask(fragment, 1).run()
        }
    }
}
