package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.data.FResult

// Emits an alarm station map that contains a list of the alarm stations
// that the current user can access.
internal suspend fun LiveDataScope<FResult<Map<String, String>>>.emitSoltaVoMap(viewModel: SoltaVoViewModel) {
    // A failure is emitted as a value rather than thrown, so observers must check it.
    val result = viewModel.fetchSoltaVoMap.performAction()
    emit(result)
}
