/*
 * Saves a station found over Bluetooth both remotely and in the local database, and publishes the
 * outcome through storeStatus. addOrUpdateSoltaVo records the serial and checks the network, then
 * verifies the user's credentials through checkCredentialsUseCase. When the credentials are
 * accepted, it marks dynamoStatusViewModel as SAVING and calls addIpSoltaVo. addIpSoltaVo builds a
 * SoltaVo from the form and the central data, sends it through createSoltaVoUseCase, then inserts
 * it locally on a separate thread. Each failure path, and the final success, sets storeStatus to a
 * Result tagged with the shared serial field.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.UserDetailsListener
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BleWifiConnectionViewModel(
    val createSoltaVoUseCase: CreateSoltaVoUseCaseProxy,
    val checkCredentialsUseCase: CheckCredentialsUseCase
) : ViewModel() {

    /**
     * Coroutines launched here are cancelled when the ViewModel is cleared.
     */
    val scope: CoroutineScope = viewModelScope

    /**
     * Must be assigned before addOrUpdateSoltaVo runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dynamoStatusViewModel: BleDeviceStatusViewModel

    /** The outcome of saving a station, for the serial being saved; Idle until a save is tried. */
    sealed class StoreState {
        object Idle : StoreState()
        data class Result(val status: StoreBleDeviceStatus, val serial: String) : StoreState()
    }

    /**
     * StateFlow keeps only the latest value and skips equal ones, so two identical Results for one
     * serial in a row produce a single emission.
     */
    private val mutableStoreStatus = MutableStateFlow<StoreState>(StoreState.Idle)
    val storeStatus: StateFlow<StoreState> = mutableStoreStatus

    /** The serial of the station being saved. */
    private var serial = ""

    private fun reportSaved() {
        mutableStoreStatus.value = StoreState.Result(StoreBleDeviceStatus.SUCESS, serial)
    }

    /**
     * The reason only reaches the log; observers see just FAIL and the serial.
     */
    private fun reportFailure(reason: String) {
        Log.d("MainActivityViewModel", "SAVE FAILURE: $reason")
        mutableStoreStatus.value = StoreState.Result(StoreBleDeviceStatus.FAIL, serial)
    }

    fun addOrUpdateSoltaVo(centralData: BluetoothCentralDataModel, formData: BLEConnectionFormData) {
        // The serial is set before anything is launched, so whichever path reports later carries
        // it. A new call replaces it for every report made after that.
        serial = centralData.serial
        scope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                // The outcome arrives through the listener's callbacks, not as a return value, and
                // addIpSoltaVo runs only from onSuccess.
                checkCredentialsUseCase.perform(
                    object : UserDetailsListener {
                        override fun onSuccess(details: CognitoUserDetails) {

                            Log.d("MainActivityViewModel", "AUTHENTICATION SUCCESS")
                            dynamoStatusViewModel.status = BLEDeviceDynamoStatus.SAVING

                            addIpSoltaVo(centralData, formData)
                        }

                        override fun onFailure(exception: Exception?) {
                            Log.d("MainActivityViewModel", "AUTHENTICATION FAILURE")
                            reportFailure("UNAUTHORIZED")
                        }
                    }
                )
            } else {
                reportFailure("NO INTERNET CONNECTION")
            }
        }
    }

    private fun addIpSoltaVo(centralData: BluetoothCentralDataModel, formData: BLEConnectionFormData) {
        scope.launch {
            val accountEmail = AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext())

            // Creates a model from the current device
            val soltaVo = SoltaVo()
            soltaVo.password = formData.macAddress
            soltaVo.alarmUUID = soltaVo.generateUUID()
            // Removes leading and trailing characters at or below a space, control characters
            // included, so " Home\n" becomes "Home".
            soltaVo.placeName = formData.deviceName.trim { it <= ' ' }
            soltaVo.model = AddressUtils.getModelFromSerial(centralData.serial)
            soltaVo.connectionType = null
            soltaVo.connectionMode = ConnectionMode.IOT
            soltaVo.host = ""
            soltaVo.port = 0
            soltaVo.accountEmail = accountEmail
            soltaVo.setProfileImage(null)
            soltaVo.setSerialNumber(centralData.serial)
            soltaVo.setAssociatedVideoDevices(null)

            // This block only starts the thread and returns, so the coroutine ends while the save
            // is still running on that thread.
            withContext(Dispatchers.IO) {
                Thread(object : Runnable {
                    override fun run() {
                        try {
                            val soltaVoDynamoDbModel = AlarmSystemModel.parseSoltaVoDynamoModel(soltaVo)

                            // Add device to DynamoDB
                            val soltaVoProcessingResult = createSoltaVoUseCase.performAction(soltaVoDynamoDbModel)

                            // A Success value is ignored. A Failure rethrows its exception, so the
                            // catch reports failure and the local insert is skipped.
                            when (soltaVoProcessingResult) {
                                is FResult.Success -> {
                                }
                                is FResult.Failure -> {
                                    throw soltaVoProcessingResult.exception
                                }
                            }

                            // Add device to database
                            DatabaseHelper.getInstance().soltaVoDAO.create(soltaVo)
                            // Reached only after both the remote and the local writes finish. An
                            // exception from the local create is also reported as "ERROR ON
                            // DYNAMODB".
                            reportSaved()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            reportFailure("ERROR ON DYNAMODB")
                        }
                    }
                }).start()
            }
        }
    }

}
