/*
 * Runs the sign-out use case and emits its result into the given LiveData builder scope.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.LiveDataScope

internal class SignOutAction(
    private val viewModel: EditCFTVViewModel,
) {
    suspend fun run(liveDataScope: LiveDataScope<Any>) {
        liveDataScope.emit(viewModel.signOutUseCase.performAction())
    }
}
