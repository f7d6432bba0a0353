/*
 * Changes the signed-in user's password on a coroutine scope owned by this view model. The request
 * is issued from the IO dispatcher. Each adapter callback is relaunched on the same
 * main-dispatcher scope before reaching the listener. onCleared cancels that scope, so an outcome
 * that arrives afterwards launches into a cancelled scope and the listener is not called.
 */
package br.virtus.jfl.amiot.ui.editpassword

import androidx.lifecycle.ViewModel
import app.auth.ChangePasswordAdapter
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPasswordViewModel(
    val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService
) : ViewModel() {

    val tag: String? = EditPasswordViewModel::class.java.canonicalName
    val sentinel: CognitoSessionManager? = CognitoSessionManager.instance
    /**
     * Main dispatcher plus a private Job, so cancelling in onCleared stops only this scope;
     * PasswordChangeCallback also launches its credential save on it.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

    /**
     * Asks Cognito to change the signed-in user's password; the outcome reaches the listener on
     * the main thread.
     */
    fun changeUserPassword(currentPassword: String, newPassword: String, listener: PasswordChangeListener) {
        scope.launch {
            withContext(Dispatchers.IO) {
                // currentUser is read from the pool when the IO block runs, not when
                // changeUserPassword is called.
                CognitoSessionManager.userPool.currentUser.changePasswordInBackground(
                    currentPassword,
                    newPassword,
                    ChangePasswordAdapter(object : CognitoSessionManager.ChangePasswordCallback {
                        override fun onSuccess() {
                            // Relaunching on scope moves delivery onto the main dispatcher,
                            // whatever thread invoked the callback.
                            scope.launch { listener.onSuccess() }
                        }

                        override fun onFailure(e: Exception) {
                            scope.launch { listener.onFailure(e) }
                        }
                    })
                )
            }
        }
    }

}
