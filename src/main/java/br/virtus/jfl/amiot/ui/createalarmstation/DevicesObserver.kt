package br.virtus.jfl.amiot.ui.createalarmstation

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class DevicesObserver(private val fragment: CreateSoltaVoFragment) : Observer<FResult> {

    override fun onChanged(devices: FResult) {
        // Runs for every emitted result; the fragment handles navigation or the error.
        devices.fold(
            { fragment.navigateToBindCftv(it) },
            { fragment.showLoadDevicesError(it) }
        )
    }
}
