package uitasks

import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiNavigationTask
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

/**
 * Shows why the Wi-Fi setup failed; confirming goes back to the station form to try again.
 * Runs on the UI thread.
 */
class ErrorMessageTask(private val fragment: BleWifiConnectionFragment, private val message: String) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        val fragmentManager = fragment.requireActivity().supportFragmentManager
        CustomErrorDialog.CustomErrorDialogFactory.newInstanceWithListener(fragmentManager, message) {
            BleWifiNavigationTask(fragment, 0).run()
        }.show(fragmentManager)
    }
}
