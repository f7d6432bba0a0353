/*
 * Posts RetryEffect with postValue, so it may run on any thread.
 */
package br.virtus.jfl.amiot.ui.home

class SetDialogIsReadyBlock(
    private val viewModel: DeleteCardViewModel
) {
    suspend operator fun invoke() {
        viewModel.mutableState.postValue(RetryEffect)
    }
}
