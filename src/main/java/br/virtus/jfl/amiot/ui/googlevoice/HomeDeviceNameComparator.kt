/*
 * Orders home devices by deviceName's natural order for sorting the emitted list.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import br.virtus.jfl.amiot.domain.HomeDevice

internal class HomeDeviceNameComparator : Comparator<HomeDevice> {
    override fun compare(o1: HomeDevice, o2: HomeDevice): Int = compareValues(o1.deviceName, o2.deviceName)
}
