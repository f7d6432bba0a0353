/*
 * Updates the signed-in user's display name. run() shows a loading state, then on the IO
 * dispatcher builds a Cognito "name" attribute and hands it to the current user-pool user along
 * with a callback. On failure, the callback maps the exception to a session-expired or error
 * state, and clears local user data when the account no longer exists. On success, it writes the
 * name into the local user table, the shared preferences and the stored partner image, and may
 * pass the name on to the associated user. The view model supplies the LiveData, coroutine scope,
 * use cases and services that both paths share.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.util.Log
import app.auth.CognitoSessionManager
import app.auth.EditNameAdapter
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.model.User
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.AccountUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Runs the user name update flow on behalf of EditUserViewModel

class EditUserNameBlock constructor(
    private val viewModel: EditUserViewModel,
    private val userName: String,
    private val accountEmail: String,
    private val profileImage: ByteArray?) {

    /**
     * Sets the Cognito "name" attribute, then mirrors the new name into the local database and
     * preferences. Results arrive as stateEventsLive, not as a return value.
     */
    suspend fun run() {
        // This is set before the switch to Dispatchers.IO, and uses setValue, which LiveData only
        // allows on the main thread; code inside the IO block uses postValue instead.
        viewModel.stateEventsLive.value = ShowLoadingState

        withContext(Dispatchers.IO) {
            // Without a session manager no Cognito update is attempted, and the else branch only
            // clears the loading state.
            if (null != viewModel.sessionManager) {
                val userAttributes = CognitoUserAttributes()
                userAttributes.addAttribute("name", userName)
                //Perform the updating of account on cognito

                val attributesUpdateListener = object: CognitoSessionManager.AttributeUpdateCallback {

                    // Failure always hides the loading state first, then picks exactly one outcome
                    // by exception type.
                    override fun onFailure(exception: Exception) {
                        Log.d(viewModel.tag, "onFailure() called with: exception = [$exception]")

                        viewModel.coroutineScope.launch {
                            viewModel.stateEventsLive.value = HideLoadingState

                            // An unauthorized session only signals expiry; local user data is
                            // kept.
                            if (exception is NotAuthorizedException) {
                                viewModel.stateEventsLive.value = SessionExpiredState
                            } else if (exception is UserNotFoundException) {
                                //Clear all the user data from the client
                                withContext(Dispatchers.IO) {
                                    // Both fold branches post the same SessionExpiredState, so a
                                    // failed removal still ends the session; the state service and
                                    // application data are cleared afterwards in either case.
                                    // postValue is used because this runs on the IO dispatcher.
                                    val result = viewModel.removeUserDataUseCase.performAction()
                                    result.fold({
                                        viewModel.stateEventsLive.postValue(SessionExpiredState)
                                    }, {
                                        viewModel.stateEventsLive.postValue(SessionExpiredState)
                                    })

                                    viewModel.stateService.clearState()
                                    viewModel.applicationDataProvider.removeUserData()
                                }
                            }
                            else {
                                viewModel.stateEventsLive.value = ErrorState(ErrorMessageParser.parseExceptionToMessage(
                                        AMApplication.AppUtils.getAppContext(),
                                        exception,
                                        AMApplication.AppUtils.getAppContext().getString(R.string.error_no_internet_connection)))
                            }
                        }
                    }

                    override fun onSuccess() {
                        Log.d(viewModel.tag, "onSuccess() called")

                        try {
                            val user = User()
                            //We should get the user code in our database
                            val userCode = DatabaseHelper.getInstance().getUserDao().getUserCode(accountEmail)

                            // A non-negative code means a row already exists for this email and is
                            // updated in place with the new name. Any negative code creates a new
                            // row, and no code is set on it.
                            if (userCode >= 0) {
                                user.setCode(userCode)
                                user.setUserName(userName)
                                user.setUserImage(profileImage)
                                user.setUserEmail(accountEmail)
                                DatabaseHelper.getInstance().getUserDao().update(user)
                                DatabaseHelper.getInstance().getUserDao().refresh(user)
                            } else {
                                //Create user in the database
                                user.setUserName(userName)
                                user.setUserImage(profileImage)
                                user.setUserEmail(accountEmail)
                                DatabaseHelper.getInstance().getUserDao().create(user)
                            }

                            // This locks the AccountUtils class monitor, so this preference write
                            // is serialized with other code synchronizing on that class; mode 0 is
                            // Context.MODE_PRIVATE.
                            synchronized(AccountUtils::class.java) {
                                AMApplication.AppUtils.getAppContext().getSharedPreferences("APP_SETTINGS", 0).edit()
                                        .putString("account_name", userName)
                                        .apply()
                            }

                            //Put the image in the preferences of the app
                            profileImage?.let {
                                // This is skipped when no profile image was supplied.
                                AccountUtils.savePartnerImage(AMApplication.AppUtils.getAppContext(), accountEmail, it)
                            }

                            //If the user is associated, update the associated name too
                            if (viewModel.stateService.isAssociated()) {
                                // This is launched without waiting, so EditSuccessState is emitted
                                // before the associated-name update finishes, and its outcome does
                                // not change this flow.
                                viewModel.coroutineScope.launch {
                                    viewModel.updateAssociatedUserNameUseCase.perform(userName)
                                }
                            }

                            //Change view state
                            viewModel.stateEventsLive.setValue(HideLoadingState)
                            //Notify edit success
                            viewModel.stateEventsLive.setValue(EditSuccessState)

                        } catch (error: SQLException) {
                            // A database failure only hides the loading state and logs; neither an
                            // error nor a success state reaches the UI.
                            viewModel.coroutineScope.launch {
                                viewModel.stateEventsLive.setValue(HideLoadingState)
                            }
                            Log.e("GeneralError", error.message, error)
                        }
                    }
                }

                //Update the attributes in background
                val attributes = EditNameAdapter(attributesUpdateListener)
                // This returns right after starting the background update, so run() completes
                // before either callback fires.
                CognitoSessionManager.userPool.currentUser.updateAttributesInBackground(userAttributes, attributes)
            } else {
                // postValue is needed because this branch still runs on the IO dispatcher.
                viewModel.stateEventsLive.postValue(HideLoadingState)
            }
        }
    }
}
