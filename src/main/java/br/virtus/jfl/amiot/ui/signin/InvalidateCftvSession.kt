/*
 * Invalidates the device session through its use case, on the IO dispatcher.
 */
package br.virtus.jfl.amiot.ui.signin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun invalidateCFTVSession(viewModel: SignInViewModel) {
    withContext(Dispatchers.IO) { viewModel.invalidateDeviceSessionUseCase.performAction() }
}
