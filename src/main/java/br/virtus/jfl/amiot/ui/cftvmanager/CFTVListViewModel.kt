/*
 * Gives the UI the CFTV device list and removal of a device by serial and manufacturer. Each call
 * returns a new LiveData that runs one use case and emits its single result.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveCFTVDeviceBySerialNumberUseCase
import br.virtus.jfl.amiot.domain.Device
import br.virtus.amiot.utils.AMUtils
import kotlinx.coroutines.Dispatchers

class CFTVListViewModel(
    val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase,
    val removeCFTVDeviceBySerialNumberUseCase : RemoveCFTVDeviceBySerialNumberUseCase
) : ViewModel() {

    /**
     * Dispatchers.IO keeps use-case work off the main thread, and viewModelScope's job ties that
     * work to the ViewModel's lifetime.
     */
    private val scopeContext = viewModelScope.coroutineContext + Dispatchers.IO

    var selectedDevice:Device? = null

    fun fetchCFTVDevices(cached: Boolean) = liveData(scopeContext) {
        emit(fetchCFTVDevicesUseCase.performAction(cached))
    }

    fun removeCFTVDeviceBySerialNumber(
        serialNumber: String,
        manufacturer: String
    ) = liveData(scopeContext) {
        emit(removeCFTVDeviceBySerialNumberUseCase.performAction(serialNumber, manufacturer))
    }

    fun clearUserDataAndSignOut() = AMUtils.clearUserDataAndSignOut()
}
