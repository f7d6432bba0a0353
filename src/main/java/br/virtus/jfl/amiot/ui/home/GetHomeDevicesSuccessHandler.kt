/*
 * Stores the fetched devices, which deletion later removes, then posts RetryEffect; postValue lets
 * this run off the main thread.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.domain.HomeDevice

class GetHomeDevicesSuccessHandler(
    private val viewModel: DeleteCardViewModel
) : (List<HomeDevice>) -> Unit {
    override fun invoke(homeDeviceList: List<HomeDevice>) {
        viewModel.homeDevices.postValue(homeDeviceList)
        viewModel.mutableState.postValue(RetryEffect)
    }
}
