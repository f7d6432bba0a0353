package uitasks

import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionTask

/** Shows the screen's current step (its status) in the status text; runs on the UI thread. */
class StatusRefreshTask(private val fragment: BleWifiConnectionFragment, private val kind: Int) : Runnable {
    override fun run() {
        // Nothing to show once the view is gone.
        if (fragment.binding != null) {
            BleWifiConnectionTask(fragment, 1).run()
        }
    }
}
