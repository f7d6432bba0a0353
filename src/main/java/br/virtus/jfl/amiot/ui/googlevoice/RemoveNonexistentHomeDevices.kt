package br.virtus.jfl.amiot.ui.googlevoice

import br.virtus.jfl.amiot.domain.HomeDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * All devices are passed in a single removal call; viewModelScope cancels it if the view model is
 * cleared.
 */
internal suspend fun SoltaVoViewModel.removeNonexistentHomeDevices(nonexistentHomeDevices: List<HomeDevice>) {
    withContext(Dispatchers.IO) {
        // The returned data is ignored, since this is a background operation.
        removeHomeDevices.performAction(nonexistentHomeDevices.toTypedArray())
    }
}
