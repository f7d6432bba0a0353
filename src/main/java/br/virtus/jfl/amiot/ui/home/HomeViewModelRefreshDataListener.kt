/*
 * Reacts to the user-details lookup. On success it reloads the user's alarm stations and hands
 * them, or the error, to the view model. A missing remote user wipes local data; any other failure
 * posts an error state.
 */
package br.virtus.jfl.amiot.ui.home

import app.auth.UserDetailsListener
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModelRefreshDataListener internal constructor(private val model: HomeViewModel) : UserDetailsListener {
    override fun onSuccess(details: CognitoUserDetails) {
        model.coroutineScope.launch {
            try {
                // Only the use case call runs on the IO dispatcher; the model callbacks after it
                // run in the launching scope's context.
                val result = withContext(Dispatchers.IO) {
                    model.getUserAlarmStationsUseCase.performAction()
                }
                val userAlarmStations = result.success
                if (userAlarmStations != null) {
                    model.onRefreshDataSuccess(userAlarmStations)
                } else {
                    // A result without a success value is taken to carry a failure; if that is
                    // null too, the throw is caught below and still reaches handleError.
                    model.handleError(result.failure!!)
                }
            } catch (error: Exception) {
                error.printStackTrace()
                val serviceTaskError = error
                model.handleError(serviceTaskError)
            }
        }
    }

    override fun onFailure(exception: Exception?) {
        if (exception is UserNotFoundException) {
            // The user no longer exists remotely, so the local user data is removed
            model.coroutineScope.launch {
                withContext(Dispatchers.IO) {
                    // onUserDataRemoved runs whether removal succeeds or fails, and state and
                    // provider data are cleared either way.
                    model.removeUserDataUseCase.performAction().fold({ model.onUserDataRemoved() }, { model.onUserDataRemoved() })
                    model.stateService.clearState()
                    model.applicationDataProvider.removeUserData()
                }
            }
        } else {
            model.stateLiveData.value = RefreshDataErrorState
        }
    }
}
