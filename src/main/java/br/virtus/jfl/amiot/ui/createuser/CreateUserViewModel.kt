/*
 * Runs the sign-up against the Cognito user pool and reports progress to the screen as
 * CreateUserState values through LiveData. createUser posts LoadingState, then the sign-up
 * callback posts DismissState and, for an unconfirmed sign-up, checks the local user table before
 * posting SuccessState or ErrorState. Coroutines share one scope whose supervisor job is cancelled
 * when the view model is cleared.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.CognitoSessionManager
import app.auth.SignUpAdapter
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.model.User
import br.virtus.amiot.utils.ExceptionUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.sql.SQLException

class CreateUserViewModel(val stateService: StateService) : ViewModel() {

    val className: String? = CreateUserViewModel::class.java.canonicalName

    val logTag: String = CreateUserViewModel.LOG_TAG + CreateUserViewModel::class.java.canonicalName

    private val job: Job = SupervisorJob()
    // Coroutines run on the main thread under the supervisor job
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main

    val scope = CoroutineScope(dispatcher + job)

    override fun onCleared() {
        // Cancelling the job stops any coroutine still pending in scope, such as the local
        // database check.
        job.cancel()
        super.onCleared()
    }

    /**
     * postValue is used everywhere; values posted before the main thread delivers them are merged,
     * so observers may see only the latest.
     */
    val mutableState: MutableLiveData<CreateUserState> = MutableLiveData()
    /**
     * Read-only view of [mutableState].
     */
    val state: LiveData<CreateUserState> = mutableState


    val authClient=CognitoSessionManager.instance

    fun createUser(username: String, email: String, password: String, profileImage: ByteArray?) {

        Log.d(className, "createUser() called with: username = [$username], email = [$email], password = [***], profileImage = [$profileImage]")
        scope.launch {
            mutableState.postValue(LoadingState())

            // When authClient is null nothing else runs, and the screen is left in LoadingState.
            authClient?.let {
                val signUpHandler: CognitoSessionManager.SignUpCallback = object : CognitoSessionManager.SignUpCallback {
                    // An already confirmed sign-up only hides the progress; no success or error
                    // follows.
                    override fun onSignUpConfirmed() {
                        mutableState.postValue(DismissState)
                        Log.d(logTag, "onUserAlreadyConfirmed")
                    }

                    override fun onSignUpUnconfirmed() {
                        mutableState.postValue(DismissState)
                        Log.d(logTag, "onUserNotConfirmed")
                        // A new coroutine in the same scope does the local lookup by email, so its
                        // result is posted after DismissState.
                        scope.launch {
                            var nUserAdded = false
                            try {
                                val user: User? = DatabaseHelper.getInstance().userDao.getUser(email)
                                if (user == null) {
                                    // The flag is set before create runs, so a SQLException from
                                    // create still ends in SuccessState, while one from getUser
                                    // ends in ErrorState.
                                    nUserAdded = true
                                    val userToBeCreated = User()
                                    userToBeCreated.userEmail = email
                                    userToBeCreated.userName = username
                                    userToBeCreated.userImage = profileImage
                                    DatabaseHelper.getInstance().userDao.create(userToBeCreated)
                                }
                            } catch (e: SQLException) {
                                e.printStackTrace()
                            }
                            // An email already present locally is reported with the
                            // username-exists message.
                            if (nUserAdded) mutableState.postValue(SuccessState) else
                                mutableState.postValue(ErrorState(AMApplication.applicationContext().getString(
                                        R.string.cognito_username_exists_exception)))
                        }
                    }

                    override fun onFailure(exception: Exception) {
                        Log.d(logTag, "onFailure")
                        // The exception is turned into a user-facing message by ExceptionUtils
                        // before posting.
                        mutableState.postValue(ErrorState(ExceptionUtils.parseExceptionToMessage(AMApplication.applicationContext(),
                                exception, null)))
                        exception.printStackTrace()
                    }
                }
                val userAttributes = CognitoUserAttributes()
                userAttributes.addAttribute("name", username)

                userAttributes.addAttribute("email", email)

                // App version sent with the sign up
                val appVersion = "4.0.0"

                // Version of the last contract signed by the user
                val lastSignedContract = "v1"

                userAttributes.addAttribute("custom:appVersion", appVersion)

                userAttributes.addAttribute("custom:last_signed_contract", lastSignedContract)
                val handler = SignUpAdapter(signUpHandler)

                // The email serves as the pool username; null validation data is passed, and
                // SignUpAdapter forwards the results to signUpHandler.
                CognitoSessionManager.userPool.signUpInBackground(email, password, userAttributes, null, handler)
            }
        }
    }


    companion object {
        private const val LOG_TAG = "IOT_"
    }
}
