package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.liveData
import app.auth.UserDetailsListener
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddCFTVViewModel() {

    /**
     * Only a true result counts as success. False and a failure both end in the
     * fragment-then-error pair.
     */
    private suspend fun addCFTV(serialNumber: String, verificationCode: String) {
        addCftvUseCase.performAction(serialNumber, verificationCode).fold({
            if (it) {
                mutableState.value = SuccessSerialNumber(serialNumber)
            } else {
                // Resetting to the fragment state first and then setting the error keeps that
                // order, so the error is the last value observers see.
                mutableState.value = CftvFragmentInstance
                // A false result carries no exception, so a bare Exception stands in for the
                // error.
                mutableState.value = EditErrorState(Exception())
            }
        }) {
            mutableState.value = CftvFragmentInstance
            mutableState.value = EditErrorState(it)
        }
    }

    private suspend fun addCFTV(serialNumber: String, longseUsername: String, longsePassword: String) {
        addCftvUseCase.performAction(serialNumber, longseUsername, longsePassword).fold({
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
        scope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform(object : UserDetailsListener {
                    override fun onFailure(exception: Exception?) {
                        // Listener callbacks are not suspending, so the suspend work is relaunched
                        // in scope.
                        scope.launch {
                            revokeTokenUser(exception)
                        }
                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        scope.launch {
                            addCFTV(serialNumber, verificationCode)
                        }
                    }
                })
            } else {
                // Without network no credential check or request is made. Only LoadingState is
                // set.
                mutableState.value = LoadingState
            }
        }
    }

    fun addCFTVDevice(serialNumber: String, longseUsername: String, longsePassword: String) {
        scope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform(object : UserDetailsListener {
                    override fun onFailure(exception: Exception?) {
                        scope.launch {
                            revokeTokenUser(exception)
                        }

                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        scope.launch {
                            addCFTV(serialNumber, longseUsername, longsePassword)
                        }
                    }
                })
            } else {
                mutableState.value = LoadingState
            }
        }
    }

    private suspend fun revokeTokenUser(exception: Exception?) {
        mutableState.value = CftvFragmentInstance
        // Any other exception, including null, leaves only CftvFragmentInstance set.
        if (exception is UserNotFoundException) {
            // The account no longer exists: drop the locally stored user data
            withContext(Dispatchers.IO) {
                // Both outcomes post ErrorState. postValue is needed because this runs on the IO
                // dispatcher.
                removeUserDataUseCase.performAction().fold(
                        { mutableState.postValue(ErrorState) },
                        { mutableState.postValue(ErrorState) }
                )
                // Local state and user data are cleared whatever the removal result was.
                stateService.clear()
                dataProvider.removeUserData()
            }
        } else if (exception is NotAuthorizedException) {
            AMUtils.clearUserDataAndSignOut2()
            mutableState.value = ErrorState
        }
    }

    /**
     * The sign-out call runs only when the returned LiveData is observed.
     */
    fun signOut() = liveData<Any> {
        emit(signOutUseCase.performAction())
    }
}
