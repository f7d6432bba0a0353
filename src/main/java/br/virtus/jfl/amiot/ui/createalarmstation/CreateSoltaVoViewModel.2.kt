package br.virtus.jfl.amiot.ui.createalarmstation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.ConnectionType
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DvrAssociationType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CreateSoltaVoViewModel(
    val createSoltaVoUseCase: CreateSoltaVoUseCaseProxy,
    val updateSoltaVoUseCase: UpdateSoltaVoUseCaseProxy,
    getSoltaVoVoiceCommandUseCase: FetchSoltaVoVoiceCommandUseCase,
    val checkCredentialsUseCase: CheckCredentialsUseCase,
    val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService,
    val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase
) : ViewModel() {

    /**
     * Has its own SupervisorJob, so it is not cancelled along with viewModelScope. One failing
     * child does not cancel the others.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Carries viewModelScope's job, so work started with it stops when the view model is cleared.
     * Its dispatcher is IO.
     */
    val coroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
    val mutableState: MutableLiveData<UiState> = MutableLiveData()
    /**
     * Same object as mutableState; both names post to one LiveData.
     */
    val state: MutableLiveData<UiState> = mutableState

    val stationName = MutableLiveData("")
    val phoneNumber = MutableLiveData("")
    val connectionMode: MutableLiveData<ConnectionMode?> = MutableLiveData(null)
    val connectionType: MutableLiveData<ConnectionType?> = MutableLiveData(null)
    val ipAddress = MutableLiveData("")
    val password = MutableLiveData("")
    val photo: MutableLiveData<ByteArray?> = MutableLiveData(null)
    val voiceCommand = MutableLiveData<String?>(null)

    val pageIndex = MutableLiveData(0)

    val selectedCftvDeviceIds: MutableLiveData<ArrayList<String>?> = MutableLiveData(null)
    val dvrAssociationType = MutableLiveData(DvrAssociationType.DVR)
    val hasChanges = MutableLiveData(false)
    val cftvDeviceIds: MutableLiveData<ArrayList<String>?> = MutableLiveData(null)
    val serialNumber = MutableLiveData("")
    val username = MutableLiveData("")
    val macAddress = MutableLiveData("")

    val isVoiceEnabled = MutableLiveData(false)
    val isAlarmEnabled = MutableLiveData(false)
    val isDvrEnabled = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>(null)
    val isSaving = MutableLiveData(false)
    val isLoadingDevices = MutableLiveData(false)

    val isEditMode = MutableLiveData(false)
    val isSmsEnabled = MutableLiveData(false)
    val isCallEnabled = MutableLiveData(false)
    val isSirenEnabled = MutableLiveData(false)
    val isNotificationEnabled = MutableLiveData(false)
    val isCftvEnabled = MutableLiveData(false)

    val devices = MutableLiveData<List<Device>?>(null)

    /**
     * True when every known id is selected. With ids [a, b] and selection [a], returns false.
     */
    fun areAllCftvDevicesSelected(): Boolean {
        val allIds = cftvDeviceIds.value.orEmpty()
        // No device ids, or no selection list at all, leaves nothing unselected
        return allIds.isEmpty() || allIds.none { selectedCftvDeviceIds.value?.contains(it) == false }
    }

    /**
     * The selection becomes a new list holding a copy of cftvDeviceIds. If there are no ids, the
     * selection is left empty rather than null.
     */
    fun selectAllCftvDevices() {
        selectedCftvDeviceIds.value = ArrayList<String>()
        cftvDeviceIds.value?.let { selectedCftvDeviceIds.value?.addAll(it) }
    }

    /**
     * Uses setValue, so the view model must be constructed on the main thread.
     */
    init {
        state.value = Idle
    }

    companion object {

        /**
         * Emits one fetch result on the IO dispatcher once the LiveData is observed.
         */
        fun fetchCFTVDevices(viewModel: CreateSoltaVoViewModel) =
            liveData(viewModel.coroutineContext) {
                emit(viewModel.fetchCFTVDevicesUseCase.performAction(true))
            }
    }

}
