/*
 * Maps the edit use case's Boolean to view state: CftvFragmentInstance first, then NoneResult on
 * true, or EditErrorState with an empty Exception on false.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

internal class EditDvrResultHandler(
    private val viewModel: EditCFTVViewModel,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            viewModel.mutableState.value = CftvFragmentInstance
            viewModel.mutableState.value = NoneResult
        } else {
            viewModel.mutableState.value = CftvFragmentInstance
            viewModel.mutableState.value = EditErrorState(Exception())
        }
    }
}
