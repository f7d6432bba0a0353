/*
 * Reacts to the list of known CFTV device serial numbers by matching it against the notification's
 * DVR serials. On a match it fetches cameras for the first matching serial and hands them to an
 * OpenMainCamerasActivityOnChanged observer bound to the fragment's view lifecycle. With no match
 * it shows a cameras-not-found error.
 */
package br.virtus.jfl.amiot.ui.notifications

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Notification
import br.virtus.amiot.utils.showError

class CftvDevicesObserver(
    private val notification: Notification,
    private val fragment: NotificationsFragment
) :
    Observer<List<String>> {
    override fun onChanged(cftvDevices: List<String>) {
        val dvrSerialNumbers = notification.dvrSerialNumbers.toMutableList()
        // Filtering a copy leaves the notification's own list intact and keeps its order, so
        // first() below is its earliest serial that is also a known device.
        dvrSerialNumbers.retainAll(cftvDevices)

        if (dvrSerialNumbers.isNotEmpty()) {
            val channelIds = notification.channelIds.toMutableList()

            val viewModel = fragment.notificationViewModel
            val serialNumber = dvrSerialNumbers.first()
            val associationType = notification.dvrAssociationType

            viewModel.fetchCFTVCameras(serialNumber, associationType)
                .observe(
                    fragment.viewLifecycleOwner,
                    Observer<List<Int>>(
                        OpenMainCamerasActivityOnChanged(
                            notification,
                            fragment,
                            dvrSerialNumbers,
                            channelIds
                        )
                    )
                )
        } else {
            fragment.run {
                showError(getString(R.string.cameras_not_found_error))
            }
        }
    }
}
