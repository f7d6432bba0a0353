/*
 * Reports the outcome of saving an alarm station: reportSaved and reportFailure each log, set the
 * shared dynamoStatusViewModel status and publish a SaveState on state. Both outcomes use the
 * single Success variant, told apart by StoreBleDeviceStatus, and state starts as SUCESS with an
 * empty message.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SaveSoltaVoViewModel(
    private val checkCredentialsUseCase: CheckCredentialsUseCase,
    private val createSoltaVoUseCase: CreateSoltaVoUseCaseProxy
) : ViewModel() {

    /**
     * Must be assigned before either report method runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dynamoStatusViewModel : BleDeviceStatusViewModel
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    private val _state: MutableStateFlow<SaveState> = MutableStateFlow(SaveState.Success(StoreBleDeviceStatus.SUCESS, ""))
    val state: StateFlow<SaveState> = _state

    val alarmSaved = MutableLiveData<Boolean>(false)

    fun reportFailure(message: String) {
        Log.e("MainActivityViewModel", message)
        dynamoStatusViewModel.status = BLEDeviceDynamoStatus.WAITING
        // StateFlow drops a value equal to the current one, so reporting the same failure message
        // twice emits only once.
        _state.value = SaveState.Success(StoreBleDeviceStatus.FAIL, message)
    }

    fun reportSaved() {
        Log.d("MainActivityViewModel", "Alarm Station saved in DynamoDB")
        dynamoStatusViewModel.status = BLEDeviceDynamoStatus.SAVED
        _state.value = SaveState.Success(StoreBleDeviceStatus.SUCESS, "Alarm Station saved in DynamoDB")
    }

    sealed class SaveState {
        data class Success(val status: StoreBleDeviceStatus, val message: String) : SaveState()
    }
}
