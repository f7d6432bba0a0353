/*
 * Fetches the home devices for a serial and passes the result to the success or error handler, and
 * both of them post RetryEffect.
 */
package br.virtus.jfl.amiot.ui.home

class GetHomeDevicesBlock(
    private val viewModel: DeleteCardViewModel,
    private val serial: String
) {
    suspend operator fun invoke() {
        val devices = viewModel.fetchSoltaVoVoiceCommandUseCase.performAction(serial)

        devices.fold(
            GetHomeDevicesSuccessHandler(viewModel),
            GetHomeDevicesErrorHandler(viewModel)
        )
    }
}
