package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.y_2

import br.virtus.jfl.amiot.data.usecase.CreateHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.FetchAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceByIdUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceNamesUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateHomeDeviceNameUseCase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.p0_2

class HomeDeviceViewModel(
        createHomeDevicesUseCase: CreateHomeDevicesUseCase,
        updateHomeDeviceNameUseCase: UpdateHomeDeviceNameUseCase,
        fetchHomeDevicesNamesUseCase: FetchHomeDeviceNamesUseCase,
        fetchHomeDeviceByIdUseCase: FetchHomeDeviceByIdUseCase,
        fetchAlarmSystemUseCase: FetchAlarmSystemUseCase
) : ViewModel() {
    /**
     * Use cases are exposed as is; callers invoke them directly, as in
     * viewModel.fetchHomeDeviceNames().
     */
    val createHomeDevices = createHomeDevicesUseCase
    val updateHomeDeviceName = updateHomeDeviceNameUseCase
    val fetchHomeDeviceNames = fetchHomeDevicesNamesUseCase
    val fetchHomeDeviceById = fetchHomeDeviceByIdUseCase
    val fetchAlarmSystem = fetchAlarmSystemUseCase
    /**
     * Each text holder is built with an empty string, so no holder starts null.
     */
    val title = y_2("")
    /**
     * Both flags are built false, so loading and confirm start off until set.
     */
    val isLoading = y_2(false)
    val isConfirmEnabled = y_2(false)
    val deviceName = y_2("")
    val errorMessage = y_2("")
    val hint = y_2("")
    val newName = y_2("")
    val selectedName = y_2("")
    val subtitle = y_2("")
    val message = y_2("")
    val label = y_2("")
    val summary = y_2("")
    val header = y_2("")
    val footer = y_2("")
    val caption = y_2("")
    val description = y_2("")
    val placeholder = y_2("")
    //region COROUTINES
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext +
                p0_2.b
    //endregion
}
