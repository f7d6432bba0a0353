/*
 * Keeps the zone id for a device list and builds that zone's fire devices from the current
 * SoltaVoSession.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.device

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.jfl.amiot.domain.Zone
import programming.SoltaVoSession

class DeviceListViewModel : ViewModel() {
    @JvmField
    var zoneId: Int? = null
    @JvmField
    var zoneDevices: List<Device>? = null

    fun getSoltaVo(): SoltaVo? {
        return SoltaVoSession.getInstance().getSoltaVo()
    }

    /**
     * Returns a new list on each call. Exceptions during the zone lookup are swallowed, so a null
     * zoneId, a failed lookup or a missing zone all give an empty list.
     */
    fun getZoneDevices(): ArrayList<FireDevice> {
        val devices = ArrayList<FireDevice>()

        var zone: Zone? = null
        try {
            zoneId?.let {
                zone = SoltaVoSession.getInstance().getCurrentSoltaVo().getZoneById(it)
            }
        } catch (e: Exception) {
        }

        zone?.let {
            for (dev in it.fireDevices) {
                // Only the VULCAN_100E model adds devices, and it skips NOT_REGISTERED ones. Any
                // other model, or a null SoltaVo, leaves the list empty.
                when (getSoltaVo()?.model) {
                    SoltaVoModel.VULCAN_100E -> {
                        if (dev.status != FireDeviceStatus.NOT_REGISTERED) {
                            devices.add(dev)
                        }
                    }

                    else -> {
                    }
                }
            }
        }

        return devices
    }
}
