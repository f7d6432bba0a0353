/*
 * Holds the form state for creating or editing an alarm station and saves it. Each form field is a
 * LiveData that the screen reads and writes. addOrUpdateSoltaVo checks the network and the
 * credentials, then uses isEditing to choose between addIpSoltaVo, which builds a new SoltaVo, and
 * updateLegacySoltaVo, which loads a stored one, changes it and pushes it to the cloud. Progress
 * and outcome reach the screen through mutableState as UiState values such as Loading, Completed,
 * Offline, Error and Cancelled. userDataRepository and sessionManager are lateinit and must be
 * assigned before a UserNotFoundException reaches the credential failure handler.
 */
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
import android.util.Log
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.ErrorMessageParser
import app.auth.UserDetailsListener
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.StringUtils
import java.sql.SQLException

/**
 * The use cases arrive through the constructor. The companion's fetchCFTVDevices reads
 * fetchCFTVDevicesUseCase, and updateSoltaVoUseCase must succeed before an edited station is
 * written to the local database.
 */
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
     * This scope runs on the main dispatcher, and its SupervisorJob keeps one failed child from
     * cancelling the others. Work launched here is not tied to viewModelScope.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * This context is used by the liveData builder in fetchCFTVDevices. It combines
     * viewModelScope's job with the IO dispatcher, so the device fetch runs off the main thread.
     */
    val coroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
    val mutableState: MutableLiveData<UiState> = MutableLiveData()
    /**
     * This is the same object as mutableState under a second name, so a value set through either
     * one is seen through both.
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

    /**
     * Null means nothing is loaded or chosen yet. hasAssociation treats a null list and an empty
     * list alike.
     */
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
    val isIpAddressValid = MutableLiveData(false)

    val isEditMode = MutableLiveData(false)
    val isSmsEnabled = MutableLiveData(false)
    val isCallEnabled = MutableLiveData(false)
    val isSirenEnabled = MutableLiveData(false)
    val isNotificationEnabled = MutableLiveData(false)
    val isCftvEnabled = MutableLiveData(false)

    val devices = MutableLiveData<List<Device>?>(null)
    /**
     * These fields have no initial value, so they read null until the screen sets them. The code
     * below treats a null isPasswordEnabled as disabled and a null soltaVoCode as code 0.
     */
    val isPasswordEnabled = MutableLiveData<Boolean>()
    val isEditing = MutableLiveData<Boolean>()
    val modelName = MutableLiveData<String>()
    val port = MutableLiveData<String>()
    val host = MutableLiveData<String>()
    val soltaVoCode = MutableLiveData<Int>()
    /**
     * Both are assigned from outside. They are used only when the credential check fails with
     * UserNotFoundException, and reading either before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userDataRepository: UserDataRepository
    lateinit var sessionManager: SessionManager

    /**
     * Returns true when every available id is in the selection. For example, ids [a, b] with
     * selection [a] give false, and with selection [b, a] give true.
     */
    fun areAllCftvDevicesSelected(): Boolean {
        val allIds = cftvDeviceIds.value.orEmpty()
        // No device ids, or no selection list at all, leaves nothing unselected
        return allIds.isEmpty() || allIds.none { selectedCftvDeviceIds.value?.contains(it) == false }
    }

    fun hasAssociation() = !selectedCftvDeviceIds.value.isNullOrEmpty()

    fun hasNoAssociation() = !hasAssociation()

    fun selectAllCftvDevices() {
        // Copies the list, so a later sort or edit of the selection leaves cftvDeviceIds
        // unchanged. If the id list is not loaded, the selection becomes empty.
        selectedCftvDeviceIds.value = ArrayList(cftvDeviceIds.value.orEmpty())
    }

    // Trims every character up to and including the space
    private fun trimmed(value: String?): String = value?.trim { it <= ' ' } ?: ""

    /**
     * Builds a new SoltaVo from the form fields and saves it. It sets mutableState.value directly,
     * so it must run on the main thread; addOrUpdateSoltaVo launches it in scope, which runs on
     * Main.
     */
    internal suspend fun addIpSoltaVo(connectionMode: ConnectionMode) {
        mutableState.value = Loading()
        val portValue: Int
        val hostValue: String
        // IOT mode ignores the port and host fields and stores port 0 and an empty host.
        if (ConnectionMode.IOT == connectionMode) {
            portValue = 0
            hostValue = ""
        } else {
            // A missing or blank port becomes 0; text that is not a whole number throws
            // NumberFormatException.
            portValue = port.value?.let { trimmed(it) }?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
            hostValue = trimmed(host.value)
        }
        // The password is kept only while isPasswordEnabled is true. Otherwise the station is
        // saved with a null password.
        val stationPassword = if (isPasswordEnabled.value == true) password.value else null
        val accountEmail = AccountUtils.getAccountEmail(AMApplication.application)
        val soltaVo = SoltaVo().apply {
            password = stationPassword
            alarmUUID = generateUUID()
            placeName = trimmed(stationName.value)
            model = SoltaVoHelper.parseSoltaVoModel(trimmed(modelName.value))
            connectionType = this@CreateSoltaVoViewModel.connectionType.value
            this.connectionMode = connectionMode
            host = hostValue
            port = portValue
            this.accountEmail = accountEmail
            setProfileImage(photo.value)
            setSerialNumber(this@CreateSoltaVoViewModel.serialNumber.value)
            setAssociatedVideoDevices(selectedCftvDeviceIds.value)
            dvrAssociationType = this@CreateSoltaVoViewModel.dvrAssociationType.value
        }
        val stationNameText = stationName.value ?: ""
        // A name of the form #*@<n>#*@ creates <n> numbered stations locally
        if (Regex("#\\*@\\d+#\\*@").containsMatchIn(stationNameText)) {
            // Removing the markers leaves the count. For example, #*@3#*@ gives 3, so three
            // stations named with the base string plus 1, 2 and 3 are written straight to the
            // local database.
            val amountText = trimmed((stationName.value ?: "").replace("#*@", ""))
            val amount = amountText.toInt()
            val baseName = AMApplication.application.getString(R.string.alarm_station_name_dialog)
            // Each pass writes the same SoltaVo instance with only placeName changed. A failed
            // insert is logged and the loop goes on to the next number.
            for (i in 1..amount) {
                soltaVo.placeName = baseName + i
                try {
                    DatabaseHelper.getInstance().soltaVoDAO.create(soltaVo)
                } catch (e: Exception) {
                    Log.e("CreateSoltaVoViewModel", "createEasterEggStation", e)
                }
            }
        } else {
            // In the normal case the save is handed to SaveSoltaVoTask, which runs on a new thread
            // and receives this ViewModel.
            withContext(Dispatchers.IO) {
                Thread(SaveSoltaVoTask(soltaVo, this@CreateSoltaVoViewModel)).start()
            }
        }
    }

    /**
     * Updates a stored station. It loads the row by soltaVoCode, overwrites the row's fields from
     * the form, sends the cloud item through updateSoltaVoUseCase, and only then writes the local
     * row. Database and network work run on the caller's thread, which is IO when called from
     * addOrUpdateSoltaVo. State changes are switched to Main through scope.
     */
    private fun updateLegacySoltaVo() {
        // A blank port gives 0, and otherwise the trimmed text is parsed; for example, " 8080 "
        // gives 8080.
        val portValue = if (StringUtils.isBlank(port.value)) 0 else port.value?.let { trimmed(it).toInt() } ?: 0
        val hostValue = if (StringUtils.isBlank(host.value)) "" else trimmed(host.value)
        scope.launch {
            withContext(Dispatchers.Main) {
                mutableState.value = Loading()
            }
        }
        // If queryForId throws SQLException, this empty SoltaVo stays in use and is filled from
        // the form.
        var soltaVo = SoltaVo()
        try {
            soltaVo = DatabaseHelper.getInstance().soltaVoDAO.queryForId(soltaVoCode.value)
        } catch (e: SQLException) {
            Log.e("CreateSoltaVoViewModel", "updateLegacySoltaVo: ", e)
        }
        soltaVo.password = if (isPasswordEnabled.value == true) password.value else null
        soltaVo.placeName = trimmed(stationName.value)
        soltaVo.model = SoltaVoHelper.parseSoltaVoModel(trimmed(modelName.value))
        soltaVo.connectionType = connectionType.value
        soltaVo.host = hostValue
        soltaVo.port = portValue
        soltaVo.setProfileImage(photo.value)
        soltaVo.connectionMode = connectionMode.value
        // A null code becomes 0.
        soltaVo.code = soltaVoCode.value ?: 0
        soltaVo.setSerialNumber(serialNumber.value)
        // Sorted so that the comparison below ignores the order of the cameras
        cftvDeviceIds.value?.sort()
        selectedCftvDeviceIds.value?.sort()
        // The cloud item is built before the camera associations are settled, and the branches
        // below change it and the local object together.
        val cloudSoltaVo = AlarmSystemModel.parseSoltaVoDynamodbToUpdateItem(soltaVo)
        // This is read before dvrAssociationType is overwritten further down, so it holds the
        // stored type and not the one chosen on the form.
        val wasDvrCamera = soltaVo.dvrAssociationType == DvrAssociationType.CAMERA
        val isDvrCamera = dvrAssociationType.value == DvrAssociationType.CAMERA
        // True only when the id list is loaded and differs from the selection after sorting. For
        // example, [a, b] against [b] differs, while [b, a] against [a, b] does not.
        val notEqualsCameras = cftvDeviceIds.value.let { it != null && it != selectedCftvDeviceIds.value }
        // If the station stays in camera mode and the selection changed, the camera index is
        // remapped. Any other changed selection clears the camera associations on both copies, and
        // an unchanged selection keeps them.
        if (wasDvrCamera && isDvrCamera) {
            if (notEqualsCameras) {
                cloudSoltaVo.updateEntityAssociationsCamerasIndex(
                    selectedCftvDeviceIds.value ?: ArrayList()
                )
                soltaVo.setEntityCameraAssociations(cloudSoltaVo.entityCameraAssociations)
            }
        } else if (notEqualsCameras) {
            cloudSoltaVo.entityCameraAssociations = emptyMap()
            soltaVo.setEntityCameraAssociations(emptyMap())
        }
        soltaVo.setAssociatedVideoDevices(selectedCftvDeviceIds.value ?: ArrayList())
        cloudSoltaVo.associatedVideoDevices = soltaVo.getAssociatedVideoDevices()
        soltaVo.dvrAssociationType = dvrAssociationType.value
        try {
            // The cloud update comes first. A Failure is rethrown, so the local update and refresh
            // are skipped and the catch block reports the error.
            val result = updateSoltaVoUseCase.performAction(
                cloudSoltaVo
            )
            if (result is FResult.Failure) {
                throw result.exception
            }
            DatabaseHelper.getInstance()
                .soltaVoDAO.update(soltaVo)
            DatabaseHelper.getInstance()
                .soltaVoDAO.refresh(soltaVo)
            notifyFinishUpdate()
        } catch (e: Exception) {
            e.printStackTrace()
            // An authentication error moves the screen to Offline. Any other exception ends
            // loading and shows the no-internet message, whatever the cause was.
            if (ErrorMessageParser.isAuthenticationError(e)) {
                scope.launch {
                    withContext(Dispatchers.Main) {
                        mutableState.value = Offline
                    }
                }
            } else {
                scope.launch {
                    withContext(
                        Dispatchers.Main
                    )
                    {
                        // LoadingFinished is set just before Error, so observers on Main see
                        // loading end before the error arrives.
                        mutableState.value = LoadingFinished
                        mutableState.value =
                            Error(
                                AMApplication.application
                                    .getString(R.string.error_no_internet_connection)
                            )
                    }
                }
            }
        }
    }

    /**
     * Entry point for saving the form. Without a network the state goes to Cancelled. Otherwise
     * the credentials are checked, and on success isEditing chooses between update and create. In
     * create mode a null connectionMode saves nothing and leaves the state at Loading.
     */
    fun addOrUpdateSoltaVo() {
        scope.launch {
            mutableState.value = Loading()
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform(object :
                    UserDetailsListener {
                    override fun onFailure(e: Exception?) {
                        // A user who no longer exists in the pool has local user data and the
                        // session cleared. Either outcome of removeUserDataUseCase posts Offline,
                        // and postValue is needed because this block runs on IO.
                        if (e is UserNotFoundException) {
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    removeUserDataUseCase.performAction().fold(
                                        { mutableState.postValue(Offline) },
                                        { mutableState.postValue(Offline) }
                                    )
                                    sessionManager.clearSession()
                                    userDataRepository.removeUserData()
                                }
                            }
                        } else {
                            mutableState.value = Offline
                        }
                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        if (isEditing.value == true) {
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    updateLegacySoltaVo()
                                }
                            }
                        } else {
                            connectionMode.value?.let {
                                scope.launch {
                                    addIpSoltaVo(it)
                                }
                            }
                        }
                    }
                })
            } else {
                mutableState.value = Cancelled
            }
        }
    }

    /**
     * Returns a new LiveData on each call, and each one runs its own fetch once it is observed.
     */
    fun fetchCftvDevices() = fetchCFTVDevices(this)

    fun navigateToToggleDvrSettings() {
        scope.launch {
            mutableState.value = Ready
        }
    }

    /**
     * Called from updateLegacySoltaVo on the IO thread, so setting Completed is switched to Main.
     */
    fun notifyFinishUpdate() {
        scope.launch {
            withContext(Dispatchers.Main) {
                mutableState.setValue(Completed)
            }
        }
    }

    fun setToIdle() {
        scope.launch {
            mutableState.value = Idle
        }
    }

    /**
     * Runs after all property initializers, so mutableState already exists and the screen starts
     * from Idle.
     */
    init {
        state.value = Idle
    }

    companion object {

        /**
         * Emits a single result of performAction(true) into the LiveData. It runs in the
         * ViewModel's coroutineContext, which uses the IO dispatcher.
         */
        fun fetchCFTVDevices(viewModel: CreateSoltaVoViewModel) =
            liveData(viewModel.coroutineContext) {
                emit(viewModel.fetchCFTVDevicesUseCase.performAction(true))
            }
    }

}
