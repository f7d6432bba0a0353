/*
 * Runs the remove-user-data use case and routes its result to the revoke handlers, then clears the
 * saved state and the application's user data.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class RemoveUserDataAction(
    private val viewModel: EditCFTVViewModel,
) {
    suspend fun run() {
        viewModel.removeUserDataUseCase.performAction().fold(
            RevokeSuccessHandler(viewModel),
            RevokeErrorHandler(viewModel),
        )
        viewModel.stateService.clearState()
        viewModel.applicationDataProvider.removeUserData()
    }
}
