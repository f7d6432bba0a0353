package errortasks

import uitasks.ErrorMessageTask
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment

/**
 * The station joined the network but could not be saved to the account: the message is shown as
 * any setup error. kind names the step, as posted by the connection screen.
 */
class SaveErrorTask(private val kind: Int, private val message: String, private val fragment: BleWifiConnectionFragment) : Runnable {
    override fun run() {
        ErrorMessageTask(fragment, message).run()
    }
}
