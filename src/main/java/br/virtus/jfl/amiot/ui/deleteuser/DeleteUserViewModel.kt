/*
 * Runs the account-deletion screen. deleteUserAccount checks connectivity, then checks credentials
 * through a callback; when they are valid, it asks the use case to delete the account, then clears
 * local data and signs out. fetchCompany loads the company into the company field on its own path.
 * Each outcome is posted as a DeleteUserState on uiState by coroutines launched in a
 * Main-dispatcher scope tied to a Job, which onCleared cancels. deleteUserData is the shared
 * cleanup step for both the deleted-account and user-not-found paths.
 */
package br.virtus.jfl.amiot.ui.deleteuser

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.UserDetailsListener
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.DeleteUserAccountUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AppIconManager
import br.virtus.amiot.utils.NetworkUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeleteUserViewModel(
    private val deleteUserAccountUseCase: DeleteUserAccountUseCase,
    private val applicationDataProvider: ApplicationDataProvider,
    private val authRepository: AuthRepository,
    private val checkCredentialsUseCase: CheckCredentialsUseCase,
    private val stateService: StateService,
    private val fetchCompanyUseCase: FetchCompanyUseCase,
    private val removeUserDataUseCase: RemoveUserDataUseCase
) : ViewModel() {

    private val job = Job()
    /**
     * The Main dispatcher lets these coroutines set _uiState.value directly, and cancelling job
     * stops any work still pending.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Set by fetchCompany on success; stays null when no company exists or the fetch fails.
     */
    var company: CompanyModel? = null

    private val _uiState = MutableLiveData<DeleteUserState>()
    val uiState: LiveData<DeleteUserState> = _uiState

    /**
     * Without network only NotAvailable is posted; otherwise the outcome comes later from the
     * credentials callback, not from this call.
     */
    fun deleteUserAccount() {
        scope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform(object : UserDetailsListener {
                    override fun onFailure(e: Exception?) {
                        val signedOutState = SignedOut

                        // A user the auth service no longer knows is treated as already gone, so
                        // local data is wiped and the screen ends in SignedOut.
                        if (e is UserNotFoundException) {
                            Log.d(XTAG, "deleteUserData() called")
                            authRepository.signOut()
                            // Launched because the callback is not a suspend context, while
                            // deleteUserData is a suspend function.
                            scope.launch { deleteUserData(signedOutState) }
                            _uiState.value = signedOutState
                        } else {
                            // Any other credential failure clears data and signs out without
                            // deleting the account.
                            AMUtils.clearUserDataAndSignOut()
                            _uiState.value = UnknownFailure
                        }
                    }

                    override fun onSuccess(details: CognitoUserDetails) {
                        // Valid credentials are the precondition for the remote deletion in
                        // initDelete.
                        scope.launch { initDelete() }
                    }
                })
            } else {
                _uiState.value = NotAvailable
            }
        }
    }

    /**
     * Removes user data through the use case, logs out of the state service and clears the
     * application data provider, then posts status. When the primary colour equals the checked
     * value and the splash component is in state 2, the component is enabled instead and status is
     * not posted.
     */
    private suspend fun deleteUserData(status: DeleteUserState) {
        removeUserDataUseCase.performAction()
            stateService.logout()

        applicationDataProvider.removeUserData()

        if (stateService.getPrimaryColor() == "#FED01E") {
            // State 2 is the disabled component state
            if (AppIconManager.isComponentState(
                    AMApplication.applicationContext().getPackageManager(),
                    "br.virtus.jfl.amiot.ui.splash.NewSplashActivity",
                    2
                )
            ) {
                AppIconManager.setComponentState(
                    AMApplication.applicationContext().packageManager,
                    "br.virtus.jfl.amiot.ui.splash.NewSplashActivity",
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                )
            } else {
                _uiState.value = status
            }
        } else {
            _uiState.value = status
        }
    }

    fun fetchCompany() {
        scope.launch {
            // The result is folded into a success branch and a failure branch.
            fetchCompanyUseCase.perform(null).fold({ fullCompany ->
                company = fullCompany
                _uiState.value = CompanyLoaded
            }, { cause ->
                Log.d(XTAG, "fetch company: ${cause.grabStackTrace()}")
                // A missing company is not treated as an error, so the screen goes on with company
                // left null.
                if (cause is NoSuchElementException) {
                    _uiState.value = CompanyLoaded
                } else {
                    // FetchFailed is posted and then replaced at once by GenericError as the
                    // current value.
                    _uiState.value = FetchFailed
                    _uiState.value = GenericError
                }
            })
        }
    }

    /**
     * Deletion counts only when the use case succeeds with true; false and failure both post
     * Cancelled.
     */
    private suspend fun initDelete() {
        deleteUserAccountUseCase.performAction().fold({ result ->
            when (result) {
                true -> {
                    Log.d(XTAG, "deleteUserData() called")
                    authRepository.signOut()
                    // AccountDeleted reaches uiState only through deleteUserData, after local
                    // cleanup, unless the splash-component branch applies.
                    scope.launch { deleteUserData(AccountDeleted) }
                }
                else -> _uiState.value = Cancelled
            }
        }, {
            _uiState.value = Cancelled
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine launched in scope, including cleanup that is still pending.
        job.cancel()
    }

    companion object {
        /**
         * Log tag for this class's debug messages.
         */
        private const val XTAG = "DeleteUserViewModel"
    }
}
