/*
 * Backs the delete-station card by launching one block object per public call on one of two
 * private scopes, and passing this view model to that block. Effects go out through mutableState,
 * which is exposed read-only as state and starts at IdleState. homeDevices holds the list that
 * getHomeDevices loads. onCleared cancels both scopes, so blocks still running stop once the view
 * model is cleared.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.SoltaVo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DeleteCardViewModel(
    val fetchSoltaVoVoiceCommandUseCase: FetchSoltaVoVoiceCommandUseCase,
    val removeHomeDevicesUseCase: RemoveHomeDevicesUseCase,
    val alarmSystemRepository: AlarmSystemRepository,
    val removeSoltaVoUseCase: RemoveSoltaVoUseCase
) : ViewModel() {

    /**
     * This member shadows the androidx viewModelScope extension, so launches here use this
     * Main-dispatcher scope with its own Job.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * A background scope on Dispatchers.Default with a separate Job, used by the device load and
     * the dialog-ready step.
     */
    private val ioScope = CoroutineScope(Dispatchers.Default + Job())

    val mutableState = MutableLiveData<HomeEffect>()

    val state: LiveData<HomeEffect> = mutableState
    val homeDevices = MutableLiveData<List<HomeDevice>>()

    init
    {
        // Gives observers IdleState before any launched block can post an effect.
        mutableState.value = IdleState
    }

    /** Removes the station from the cloud, its voice devices and the local record. */
    fun deleteAlarmSystem(soltaVo: SoltaVo) {
        // Launched on the Main scope, so the block starts on the main thread and the call returns
        // before deletion finishes.
        viewModelScope.launch { DeleteAlarmSystemLaunchBlock(this@DeleteCardViewModel, soltaVo)() }
    }

    /** Loads the voice-assistant devices of the station before the dialog is shown. */
    fun getHomeDevices(serial: String) {
        // Returns at once; homeDevices is filled later, from the Default scope.
        ioScope.launch { GetHomeDevicesBlock(this@DeleteCardViewModel, serial)() }
    }

    fun setDialogIsReady() {
        ioScope.launch { SetDialogIsReadyBlock(this@DeleteCardViewModel)() }
    }

    override fun onCleared() {
        // Cancels both Jobs, so running blocks stop at their next suspension point.
        viewModelScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }

}
