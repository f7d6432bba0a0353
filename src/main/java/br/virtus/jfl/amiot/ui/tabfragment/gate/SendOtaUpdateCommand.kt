/*
 * Returns a coroutine block that runs the view model's OTA update use case once it is launched.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import kotlinx.coroutines.CoroutineScope

internal fun sendOtaUpdateCommand(viewModel: GateViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.sendOtaCommandUseCase.perform()
}
