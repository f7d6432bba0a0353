/*
 * Sends the edited device fields to the edit use case, then routes the result to
 * EditDvrResultHandler or, on failure, to EditDvrErrorHandler.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class EditDvrAction(
    private val viewModel: EditCFTVViewModel,
    private val validatedName: String,
) {
    suspend fun run() {
        viewModel.editCFTVUseCase.performAction(
            viewModel.deviceNameError.value!!,
            validatedName,
            viewModel.passwordError.value!!,
            viewModel.portError.value!!,
            viewModel.channelError.value!!,
            viewModel.messageError.value!!
        ).fold(EditDvrResultHandler(viewModel), EditDvrErrorHandler(viewModel))
    }
}
