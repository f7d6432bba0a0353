/*
 * Observes device-load results and passes each one to fold: the first lambda navigates to CFTV
 * binding with the value, the second shows the load error.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.Device

class DevicesObserver(private val fragment: CreateSoltaVoFragment) : Observer<FResult<List<Device>>> {

    override fun onChanged(devices: FResult<List<Device>>) {
        devices.fold(
            { fragment.navigateToBindCftv(it) },
            { fragment.showLoadDevicesError(it) }
        )
    }
}
