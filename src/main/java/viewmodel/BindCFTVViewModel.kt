package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import kotlinx.coroutines.Dispatchers

/**
 * The DVR picker's state: the chosen serial, the DVR it is bound for, and the device list.
 */
class BindCFTVViewModel(private val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase) : ViewModel() {

    val selectedSerial = MutableLiveData("")
    val dvrSerial = MutableLiveData("")

    /**
     * Each call returns a new LiveData with one result, loaded on IO.
     */
    fun fetchCFTVDevices(cached: Boolean) = liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
        emit(fetchCFTVDevicesUseCase.performAction(cached))
    }
}
