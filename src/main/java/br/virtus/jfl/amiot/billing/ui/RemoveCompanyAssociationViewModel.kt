/*
 * Runs the remove-company-association flow. signIn re-authenticates the user by email and
 * password, and after a successful sign-in it unlinks the account from its company and logs out
 * through the state service. Each step is reported as a RemoveCompanyAssociationStatus on one
 * LiveData. A loading hint comes first, then removing, then success or error. If the network check
 * or the sign-in fails, the offline, confirmation-dialog or error status is reported instead. The
 * unlink runs on the IO dispatcher inside a Main-bound scope whose job is cancelled when the view
 * model is cleared.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.AuthenticationAdapter
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.UnlinkFromCompanyUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.KeystoreCipherHelper
import br.virtus.amiot.utils.NetworkUtils
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This ViewModel is responsible for handling the Remove Association process.
 *
 **/
class RemoveCompanyAssociationViewModel(
    private val removeAssociationUseCase: UnlinkFromCompanyUseCase,
    private val cognitoManager: CognitoSessionManager,
    private val applicationDataProvider: ApplicationDataProvider,
    private val stateService: StateService
) : ViewModel() {

    lateinit var cryptographyManager: KeystoreCipherHelper
    val encryptionKeyAlias = "biometric_encryption_key"

    private val job = Job()
    /**
     * Coroutines launched here start on Main, so status.value can be assigned directly, and
     * cancelling job stops all of them together.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops any pending unlink work. If this happens during the IO block,
        // withContext throws when it returns, so the final status is never published.
        job.cancel()
    }

    /**
     * Status of the remove company association flow
     */
    private val status = MutableLiveData<RemoveCompanyAssociationStatus>()
    val exposedStatus: LiveData<RemoveCompanyAssociationStatus> = status

    /**
     * Emits the loading status at once. Every later status comes from the callback below, once the
     * session request started at the end of this method completes.
     */
    fun signIn(email: String, password: String) {
        // First show the loading state with a wait hint.
        status.value = RemoveCompanyLoading(applicationDataProvider.context.getString(R.string.hint_please_wait))

        // Sign out any current user before signing in
        CognitoSessionManager.signOutLocal()

        // Setup the sign-in callback
        val callback = object : CognitoSessionManager.AuthenticationCallback {
            // A sign-in on its own never reports success. Only the unlink outcome does, and only
            // when a network connection is present.
            override fun onSuccess() {
                // user logged in. Now delete
                if (NetworkUtils.isNetworkConnected()) {
                    scope.launch {
                        // first show that remove is in progress
                        status.value = RemoveCompanyRemoving
                        // Assigned on the IO thread and published on Main afterwards; the fold or
                        // the catch below always replaces RemoveCompanyRemoving.
                        var newEventStatus: RemoveCompanyAssociationStatus = RemoveCompanyRemoving
                        withContext(Dispatchers.IO) {
                            try {
                                val value = removeAssociationUseCase.perform()
                                // logout runs inside the try, so if it throws, the catch reports
                                // an error instead of success.
                                value.fold(onSuccess = {
                                    stateService.logout()
                                    newEventStatus = RemoveCompanySuccessRemoveCompany
                                }, onFailure = {
                                    newEventStatus = RemoveCompanyError(it.message.orEmpty())
                                })
                            } catch (exception: Exception) {
                                // Exceptions from perform or logout become an error status, with
                                // an empty message when the exception carries none.
                                exception.printStackTrace()
                                newEventStatus = RemoveCompanyError(exception.message.orEmpty())
                            }
                        }
                        // Back on Main after the IO block. This line is skipped if the scope was
                        // cancelled in the meantime.
                        status.value = newEventStatus
                    }
                } else {
                    // Hide is set before offline, so an active observer receives both in order. An
                    // inactive observer receives only the latest value.
                    status.value = RemoveCompanyHideLoading
                    status.value = RemoveCompanyNetworkOffline
                }
            }

            // This callback, onMfaRequested and onAuthDetailsRequested only log, so the loading
            // status stays as it was.
            override fun onChallenge() {
                Log.d(TAG, "authenticationChallenge")
            }

            override fun onMfaRequested() {
                Log.d(TAG, "getMFACode")
            }

            override fun onFailure(exception: Exception) {
                // Sign-in failed, check exception for the cause
                Log.d(TAG, ("Sign-in failed:" + exception.message).trimIndent())
                // As in the offline branch, loading is hidden first, before the specific failure
                // status is set.
                status.value = RemoveCompanyHideLoading

                if (exception is UserNotConfirmedException) {
                    Log.d("BillingServiceRemoveCompanyViewModel", "got UserNotConfirmedException")
                    status.value = RemoveCompanyOpenConfirmationDialogue
                } else {
                    // Any other failure is turned into a message by the parser, which is passed
                    // the exception together with the generic login-failed string.
                    val message = ErrorMessageParser.parseExceptionToMessage(applicationDataProvider.context, exception, applicationDataProvider.context.getString(R.string.cognito_login_failed))
                    status.value = RemoveCompanyError(message)
                }
            }

            override fun onAuthDetailsRequested() {
                Log.d(TAG, "getAuthenticationDetails")
            }
        }
        // Start the session for the user with the sign-in handler
        val handler = AuthenticationAdapter(
            cognitoManager,
            callback,
            email,
            password
        )
        // Starts the session request for the given email. The adapter carries the password and
        // routes the outcome into callback.
        CognitoSessionManager.userPool.getUser(email).getSessionInBackground(handler)
    }

    companion object {
        const val TAG = "BillingServiceStepElevenViewModel"
        const val RECEIVE_INFORMATION_MESSAGE = 0
    }
}
