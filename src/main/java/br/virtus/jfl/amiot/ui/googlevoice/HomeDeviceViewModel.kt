/*
 * Backs a screen for registering, renaming and loading home devices tied to an alarm station. The
 * UI writes form values into the MutableLiveData fields. Each action method reads them when its
 * liveData builder starts, calls one use case on the IO dispatcher and emits that use case's
 * FResult. errorMessage carries the stored device name and title carries the device id.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.usecase.CreateHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.FetchAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceByIdUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceNamesUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateHomeDeviceNameUseCase
import br.virtus.jfl.amiot.domain.DeviceNotFound
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.InvalidArgumentException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeDeviceViewModel(
    private val createHomeDevices: CreateHomeDevicesUseCase,
    private val updateHomeDeviceName: UpdateHomeDeviceNameUseCase,
    private val fetchHomeDevices: FetchHomeDeviceNamesUseCase,
    private val fetchHomeDevice: FetchHomeDeviceByIdUseCase,
    private val fetchAlarmSystem: FetchAlarmSystemUseCase
) : ViewModel() {

    /**
     * Device id read by editDeviceName and fetchHomeDevice.
     */
    val title = MutableLiveData<String?>()

    val deviceName = MutableLiveData<String?>()

    /**
     * Stored device name: fetchHomeDevice fills it and editDeviceName requires it to be non-blank.
     */
    val errorMessage = MutableLiveData<String?>()

    val hint = MutableLiveData<String?>()

    /**
     * Name typed by the user; createHomeDevice stores it as deviceName and editDeviceName sends
     * it.
     */
    val newName = MutableLiveData<String?>()

    val selectedName = MutableLiveData<String?>()

    val subtitle = MutableLiveData<String?>()

    val message = MutableLiveData<String?>()

    val label = MutableLiveData<String?>()

    val summary = MutableLiveData<String?>()

    val header = MutableLiveData<String?>()

    val footer = MutableLiveData<String?>()

    val caption = MutableLiveData<String?>()

    val description = MutableLiveData<String?>()

    val isLoading = MutableLiveData(false)
    val isConfirmEnabled = MutableLiveData(false)
    val placeholder = MutableLiveData("")
    val alarmSystemKey = MutableLiveData("")
    //region COROUTINES
    // The builders below run on it: the local device table refuses the main thread.
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext +
                Dispatchers.IO
    //endregion

    fun createHomeDevice() = liveData(coroutineContext) {
        // Every null field becomes an empty string, so the use case always gets a fully built
        // HomeDevice; an unset footer, for example, gives closeCommand "".
        val homeDevice = HomeDevice(
            deviceName = newName.value ?: "",
            soltaVoSerial = subtitle.value ?: "",
            deviceEntityCode = description.value ?: "",
            soltaVoModel = hint.value ?: "",
            iotTopicRequest = selectedName.value ?: "",
            activateCommand = message.value ?: "",
            deactivateCommand = label.value ?: "",
            openCommand = summary.value ?: "",
            openPercentCommand = header.value ?: "",
            stopCommand = caption.value ?: "",
            closeCommand = footer.value ?: "",
            alarmSystemKey = alarmSystemKey.value ?: ""
        )
        emit(createHomeDevices.performAction(homeDevice))
    }

    fun editDeviceName() = liveData(coroutineContext) {
        val originalName = errorMessage.value ?: ""
        val deviceId = title.value ?: ""
        val newName = this@HomeDeviceViewModel.newName.value ?: ""

        // Blank input, including whitespace only, emits a Failure and skips the use case;
        // originalName only gates the call.
        if (originalName.isBlank() || deviceId.isBlank() || newName.isBlank()) {
            emit(FResult.Failure(InvalidArgumentException))
            return@liveData
        }

        // The device id (title) goes first and the name the user typed second.
        emit(updateHomeDeviceName.performAction(deviceId, newName))
    }

    fun fetchHomeDevice() = liveData(coroutineContext) {
        // A null title is looked up as an empty id.
        val fHomeDevice = fetchHomeDevice.performAction(title.value ?: "")

        // The failure is emitted without returning; the success check below then ends the builder
        // when no device came back.
        if (fHomeDevice.isFailure) {
            fHomeDevice.failure?.let { emit(FResult.Failure(it)) }
        }

        val homeDevice = fHomeDevice.success ?: return@liveData

        // The device's soltaVoSerial keys the alarm system lookup.
        val fSoltaVo = fetchAlarmSystem.performAction(homeDevice.soltaVoSerial)
        if (fSoltaVo.isFailure) {
            fSoltaVo.failure?.let { emit(FResult.Failure(it)) }
        }

        val soltaVo = fSoltaVo.success

        // A missing alarm system emits DeviceNotFound, so after a lookup failure the observer can
        // receive two Failures in a row.
        if (soltaVo == null) {
            emit(FResult.Failure(DeviceNotFound()))
            return@liveData
        }

        // LiveData values are set on the main thread
        withContext(Dispatchers.Main) {
            // These writes finish before Success is emitted, so an observer reacting to Success
            // sees the loaded values.
            errorMessage.value = homeDevice.deviceName
            description.value = homeDevice.deviceEntityCode
            deviceName.value = soltaVo.placeName
        }

        emit(FResult.Success(Unit))
    }

    fun fetchHomeDeviceNames() = liveData(coroutineContext) {
        // Each call starts a new builder and returns a new LiveData carrying the use case result
        // unchanged.
        emit(fetchHomeDevices.performAction())
    }
}
