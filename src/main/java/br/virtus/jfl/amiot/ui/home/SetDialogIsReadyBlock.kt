package br.virtus.jfl.amiot.ui.home

class SetDialogIsReadyBlock(
    private val viewModel: HomeViewModel2
) {
    /**
     * Marks the dialog ready by posting RetryEffect, which works from any thread.
     */
    suspend operator fun invoke() {
        viewModel.mutableState.postValue(RetryEffect)
    }
}
