/*
 * When removal fails, it posts ErrorState; postValue allows the call from a background thread.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class RevokeErrorHandler(
    private val viewModel: EditCFTVViewModel,
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        viewModel.mutableState.postValue(ErrorState)
    }
}
