/*
 * Starts a device edit. When the network is available it checks the user's credentials and passes
 * the chosen username to UserDetailsCallback. When offline it only sets the view model state to
 * LoadingState.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import br.virtus.amiot.utils.NetworkUtils

internal class EditCFTVDeviceAction(
    private val viewModel: EditCFTVViewModel,
) {
    suspend fun run() {
        // An unchanged username on a Hikvision device is sent empty
        val username =
            if (viewModel.currentCode == viewModel.usernameError.value &&
                viewModel.messageError.value?.lowercase() == "Hikvision".lowercase()
            ) ""
            else viewModel.usernameError.value ?: ""
        if (NetworkUtils.isNetworkAvailable()) {
            viewModel.checkCredentialsUseCase.perform(
                UserDetailsCallback(viewModel, username)
            )
        } else {
            viewModel.mutableState.value = LoadingState
        }
    }
}
