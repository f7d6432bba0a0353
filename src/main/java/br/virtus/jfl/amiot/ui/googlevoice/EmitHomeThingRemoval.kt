package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.domain.HomeDevice

// Removes a home device and emits its result.
internal suspend fun LiveDataScope<Any?>.emitHomeThingRemoval(viewModel: SoltaVoViewModel, homeDevice: HomeDevice) {
    // The result is emitted as Any?, so observers must check its type themselves.
    val result = viewModel.removeHomeDevices.performAction(arrayOf(homeDevice))
    emit(result)
}
