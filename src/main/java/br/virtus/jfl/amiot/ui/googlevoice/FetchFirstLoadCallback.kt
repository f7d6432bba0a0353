/*
 * Takes the device list from a first load and renders it with alarm names while keeping any
 * loading dialog open. It then shows the sync message and requests a forced refetch, whose result
 * goes to FetchHomeThingListObserver.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import br.virtus.amiot.utils.observeWith
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.HomeDevice

internal class FetchFirstLoadCallback(private val fragment: HomeDeviceListFragment) :
    (List<HomeDevice>) -> Unit {
    override fun invoke(list: List<HomeDevice>) {
        // Passing false keeps the sync dialog shown next from being dismissed when the alarm names
        // arrive.
        fragment.fetchMapOfAlarmNames(list, false)
        fragment.showLoading(fragment.getString(R.string.home_device_sync))
        fragment.viewModel.fetchHomeDeviceList(true)
            .observeWith(fragment.viewLifecycleOwner,
                FetchHomeThingListObserver(fragment)
            )
    }
}
