package br.virtus.jfl.amiot.ui.bluetooth

/**
 * The device answered that it is already online: there are no credentials to wait for, so its
 * cloud status is asked at once, which leads to the save step.
 */
class AlreadyOnlineTask(private val fragment: BleWifiConnectionFragment, private val statusCheck: Runnable) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            statusCheck.run()
        }
    }
}
