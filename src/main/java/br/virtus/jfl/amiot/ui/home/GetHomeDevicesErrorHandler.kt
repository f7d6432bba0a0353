/*
 * Posts RetryEffect when the device fetch fails and ignores the exception.
 */
package br.virtus.jfl.amiot.ui.home

class GetHomeDevicesErrorHandler(
    private val viewModel: DeleteCardViewModel
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        viewModel.mutableState.postValue(RetryEffect)
    }
}
