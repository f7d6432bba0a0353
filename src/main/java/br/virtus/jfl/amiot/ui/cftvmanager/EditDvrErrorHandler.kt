/*
 * Reports a failed edit by showing CftvFragmentInstance, then replacing it with an EditErrorState
 * that carries the exception.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class EditDvrErrorHandler(
    private val viewModel: EditCFTVViewModel,
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        viewModel.mutableState.value = CftvFragmentInstance
        viewModel.mutableState.value = EditErrorState(exception)
    }
}
