/*
 * Adds a CFTV device either by serial and verification code or by serial with Longse username and
 * password, and reports the outcome as CftvEvent values on state. Each public add call first
 * checks the network, then asks checkCredentialsUseCase to validate the signed-in user. Success
 * runs AddCFTVUseCase; failure runs revokeTokenUser, which may wipe local data or sign out. State
 * is written on the main thread through uiScope, or posted from IO.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.auth.UserDetailsListener
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.AddCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CFTVManagerViewModel(
    private val addCFTVUseCase: AddCFTVUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val checkCredentialsUseCase: CheckCredentialsUseCase,
    private val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService,
) : ViewModel() {
    /**
     * This is a separate Main scope with a SupervisorJob, so one failed launch does not cancel the
     * others. It is not viewModelScope, so onCleared must cancel it by hand.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    private val mutableState = MutableLiveData<CftvEvent>()
    val state: LiveData<CftvEvent> = mutableState

    /**
     * Starting at IdleState gives an observer a value as soon as it subscribes.
     */
    init {
        mutableState.value = IdleState
    }


    /**
     * This runs on uiScope, so setValue is on the main thread. A false result or a failure emits
     * CftvFragmentInstance and then EditErrorState. Active observers get both values in that
     * order, but an inactive observer later gets only the last one.
     */
    private suspend fun addCFTV(serialNumber: String, verificationCode: String) {
        addCFTVUseCase.performAction(serialNumber, verificationCode).fold({
            if (it) {
                mutableState.value = SuccessSerialNumber(serialNumber)
            } else {
                mutableState.value = CftvFragmentInstance
                mutableState.value = EditErrorState(Exception())
            }
        }) {
            mutableState.value = CftvFragmentInstance
            mutableState.value = EditErrorState(it)
        }
    }

    /**
     * Same flow as the verification-code variant. On success, serialNumber fills both the first
     * and the last argument of LongseCameraCredentials.
     */
    private suspend fun addCFTV(serialNumber: String, longseUsername: String, longsePassword: String) {
        addCFTVUseCase.performAction(serialNumber, longseUsername, longsePassword).fold({
            if (it) {
                mutableState.value = SuccessLongseCredentials(LongseCameraCredentials(serialNumber, longseUsername, longsePassword, serialNumber))
            } else {
                mutableState.value = CftvFragmentInstance
                mutableState.value = EditErrorState(Exception())
            }
        }) {
            mutableState.value = CftvFragmentInstance
            mutableState.value = EditErrorState(it)
        }
    }

    fun addCFTVDevice(serialNumber: String, verificationCode: String) {
        uiScope.launch {
            // Without a network, no check or request is made and only LoadingState is emitted.
            if (NetworkUtils.isNetworkAvailable()) {
                // Both callbacks relaunch on uiScope, so the state writes that follow run on the
                // main thread whatever thread calls the listener.
                checkCredentialsUseCase.perform(object : UserDetailsListener {
                    override fun onFailure(exception: Exception?) {
                        uiScope.launch {
                            revokeTokenUser(exception)
                        }
                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        uiScope.launch {
                            addCFTV(serialNumber, verificationCode)
                        }
                    }
                })
            } else {
                mutableState.value = LoadingState
            }
        }
    }

    fun addCFTVDevice(serialNumber: String, longseUsername: String, longsePassword: String) {
        uiScope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform(object : UserDetailsListener {
                    override fun onFailure(exception: Exception?) {
                        uiScope.launch {
                            revokeTokenUser(exception)
                        }

                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        uiScope.launch {
                            addCFTV(serialNumber, longseUsername, longsePassword)
                        }
                    }
                })
            } else {
                mutableState.value = LoadingState
            }
        }
    }

    /**
     * Always emits CftvFragmentInstance first. For a null exception or any type other than the two
     * checked here, nothing more happens.
     */
    private suspend fun revokeTokenUser(exception: Exception?) {
        mutableState.value = CftvFragmentInstance
        if (exception is UserNotFoundException) {
            // The account no longer exists: drop the locally stored user data
            withContext(Dispatchers.IO) {
                // setValue is not allowed in the IO context, so results are posted. Removal
                // success and failure both post ErrorState, and the state and user data are
                // cleared afterwards in either case.
                removeUserDataUseCase.performAction().fold(
                        { mutableState.postValue(ErrorState) },
                        { mutableState.postValue(ErrorState) }
                )
                stateService.clearState()
                applicationDataProvider.removeUserData()
            }
        } else if (exception is NotAuthorizedException) {
            AMUtils.clearUserDataAndSignOut2()
            mutableState.value = ErrorState
        }
    }

    /**
     * Each call returns a new LiveData whose block runs once it has an active observer and emits
     * the sign-out result.
     */
    fun signOut() = liveData<Any> {
        emit(signOutUseCase.performAction())
    }

    /**
     * Cancelling uiScope drops any launch still pending, including relaunches from credential
     * callbacks.
     */
    override fun onCleared() {
        uiScope.cancel()
        super.onCleared()
    }
}
