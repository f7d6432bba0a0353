/*
 * Renders a fetched device list with alarm names and dismisses the loading dialog once those names
 * arrive.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import br.virtus.jfl.amiot.domain.HomeDevice

internal class FetchHomeThingListCallback(private val fragment: HomeDeviceListFragment): (List<HomeDevice>) -> Unit {
    override fun invoke(list: List<HomeDevice>) {
        fragment.fetchMapOfAlarmNames(list, true)
    }
}
