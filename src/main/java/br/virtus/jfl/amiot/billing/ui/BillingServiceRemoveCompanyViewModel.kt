/*
 * Drives a screen that shows a company fetched from the back end, removes that company, and signs
 * the user in with Cognito using either a typed password or a credential sealed through a
 * biometric prompt. Every UI outcome is sent through one SignInEvent LiveData. signIn reports
 * loading, then an error, an e-mail-verification request or navigation. removeCompany reports the
 * terms event first, then a biometric-prompt, hide-loading or error event. Work runs in a private
 * main-thread scope that onCleared cancels.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.auth.AuthenticationAdapter
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyUseCase
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.ui.signin.ErrorEvent
import br.virtus.jfl.amiot.ui.signin.HideLoadingEvent
import br.virtus.jfl.amiot.ui.signin.LoadingEvent
import br.virtus.jfl.amiot.ui.signin.NavigateToCreateUserEvent
import br.virtus.jfl.amiot.ui.signin.ShowBiometricEnrollEvent
import br.virtus.jfl.amiot.ui.signin.ShowBiometricPromptEvent
import br.virtus.jfl.amiot.ui.signin.ShowEmailVerificationEvent
import br.virtus.jfl.amiot.ui.signin.ShowTermsEvent
import br.virtus.jfl.amiot.ui.signin.SignInEvent
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.KeystoreCipherHelper
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingServiceRemoveCompanyViewModel(
    private val fetchCompanyUseCase: FetchCompanyUseCase,
    private val removeCompanyUseCase: RemoveCompanyUseCase,
    private val cognitoManager: CognitoSessionManager,
    private val stateService: StateService,
    private val applicationDataProvider: ApplicationDataProvider
) : ViewModel() {

    /**
     * Must be assigned before signInWithBiometricPass runs; if it is not, the access throws, the
     * catch there turns that into an ErrorEvent, and no sign-in happens.
     */
    lateinit var cryptographyManager: KeystoreCipherHelper
    val encryptionKeyAlias = "biometric_encryption_key"

    /**
     * Private scope on the main dispatcher, so LiveData value writes inside it happen on the main
     * thread. SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Only this class writes the LiveData; observers read it through state.
     */
    private val mutableState: MutableLiveData<SignInEvent> = MutableLiveData()
    val state: LiveData<SignInEvent> = mutableState

    override fun onCleared() {
        super.onCleared()
        // Stops any pending removal so it cannot write to state after the ViewModel is gone.
        viewModelScope.cancel()
    }

    fun signIn(email: String, password: String) {
        // Clears any cached local session first, so the lookup below authenticates with these
        // credentials rather than reusing an old session.
        CognitoSessionManager.signOutLocal()
        mutableState.value =
            LoadingEvent(message = applicationDataProvider.context.getString(R.string.hint_please_wait))

        val authenticationCallback = object : CognitoSessionManager.AuthenticationCallback {
            override fun onAuthDetailsRequested() {
                Log.d(TAG, "getAuthenticationDetails")
            }

            override fun onChallenge() {
                Log.d(TAG, "authenticationChallenge")
            }

            override fun onMfaRequested() {
                Log.d(TAG, "getMFACode")
            }

            override fun onFailure(exc: Exception) {
                Log.d(TAG, ("Sign-in failed:" + exc.message).trimIndent())
                // An unconfirmed account becomes a verification prompt instead of a generic error.
                if (exc is UserNotConfirmedException) {
                    Log.d(TAG, "got UserNotConfirmedException")
                    mutableState.value = ShowEmailVerificationEvent
                } else {
                    mutableState.value = ErrorEvent(
                        ErrorMessageParser.parseExceptionToMessage(
                            applicationDataProvider.context,
                            exc,
                            applicationDataProvider.context.getString(R.string.cognito_login_failed)
                        )
                    )
                }
            }

            override fun onSuccess() {
                Log.d(TAG, "onLoginSuccess")
                // The navigation event is set from the main-thread scope.
                viewModelScope.launch {
                    mutableState.value = NavigateToCreateUserEvent
                }
            }
        }

        // The adapter connects the callbacks above to the Cognito session request and supplies the
        // e-mail and password.
        val authenticationAdapter = AuthenticationAdapter(
            cognitoManager,
            authenticationCallback,
            email,
            password
        )
        // The session is fetched off the caller's thread, and the outcome arrives through the
        // callback methods.
        CognitoSessionManager.userPool.getUser(email)
            .getSessionInBackground(authenticationAdapter)
    }

    /**
     * Biometric path, as on the remove-association screen: the device descriptor and account e-mail
     * are sealed with the cipher the prompt unlocked, stored, and used to sign in in place of a typed
     * password.
     */
    fun signInWithBiometricPass(result: BiometricPrompt.AuthenticationResult) {
        val context = applicationDataProvider.context
        val email = AccountUtils.getAccountEmail(context)
        val descriptor = AccountUtils.getDeviceDescriptor(context, email)
        // Joins the descriptor and the e-mail with a separator. For example, descriptor D and
        // e-mail a@b give "D/----/a@b".
        val credentials = "$descriptor/----/$email"
        try {
            // If the prompt supplied no cipher, the `!!` throws and the catch below reports it as
            // an error.
            val encrypted = cryptographyManager.encryptData(credentials, result.cryptoObject?.cipher!!)
            cryptographyManager.saveCiphertext(context, encrypted.ciphertext)
            cryptographyManager.saveInitializationVector(context, encrypted.initializationVector)
            // Splitting "D/----/a@b" gives ["D", "a@b"], so the e-mail goes in as the user name
            // and the descriptor as the password.
            val parts = credentials.split("/----/")
            signIn(parts[1], parts[0])
        } catch (e: Exception) {
            Log.e(TAG, "signInWithBiometricPass: ", e)
            mutableState.value = ErrorEvent(
                ErrorMessageParser.parseExceptionToMessage(
                    context,
                    e,
                    context.getString(R.string.cognito_login_failed)
                )
            )
        }
    }

    /** The company as the back end holds it now, read once for the observer. */
    fun fetchCompany(): LiveData<FResult<CompanyModel>> = liveData { fetchCompanyBlock(this) }

    /** Removes the company; the outcome arrives on state. */
    fun removeCompany() {
        // Returns at once; the result is published later from removeCompanyBlock.
        viewModelScope.launch { removeCompanyBlock() }
    }

    // Emits the fetched company into the given LiveData scope.
    private suspend fun fetchCompanyBlock(scope: LiveDataScope<FResult<CompanyModel>>) {
        // Passes null to perform as its only argument.
        scope.emit(fetchCompanyUseCase.perform(null))
    }

    private suspend fun removeCompanyBlock() {
        // Observers see the terms event before the back-end call starts.
        mutableState.value = ShowTermsEvent
        // Replaced below on success, on failure and when perform throws.
        var result: SignInEvent = ShowTermsEvent

        // The network call runs on IO, but inside this block only the local result is set. The
        // LiveData is written after the block returns, back on the main dispatcher.
        withContext(Dispatchers.IO) {
            try {
                // On success the local session state is logged out before the biometric prompt is
                // requested. On failure the error is dropped and only the loading UI is hidden.
                removeCompanyUseCase.perform().fold(
                    onSuccess = {
                        stateService.logout()
                        result = ShowBiometricPromptEvent
                    },
                    onFailure = {
                        result = HideLoadingEvent
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Uses the exception's own text as the fallback message.
                result = ErrorEvent(
                    ErrorMessageParser.parseExceptionToMessage(
                        applicationDataProvider.context,
                        e,
                        e.toString()
                    )
                )
            }
        }

        // Publishes exactly one final event per call, on the main thread.
        mutableState.value = result
    }

    companion object {
        private const val TAG = "BillingServiceRemoveCompanyViewModel"
        const val initialValue = 0
    }
}
