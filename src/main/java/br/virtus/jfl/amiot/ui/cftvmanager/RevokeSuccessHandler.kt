/*
 * When removal completes, it posts ErrorState via postValue, whatever the Boolean result.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class RevokeSuccessHandler(
    private val viewModel: EditCFTVViewModel,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        viewModel.mutableState.postValue(ErrorState)
    }
}
