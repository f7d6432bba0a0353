/*
 * Holds the injected StateService, the possibly null shared CognitoSessionManager, a simple-name
 * log tag and a main-dispatcher coroutine scope.
 */
package br.virtus.jfl.amiot.ui.forgotpassword

import androidx.lifecycle.ViewModel

import app.auth.CognitoSessionManager

import br.virtus.jfl.amiot.billing.repository.StateService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ForgotPasswordViewModel constructor(
    val stateService: StateService
) : ViewModel() {

    val instance: CognitoSessionManager? = CognitoSessionManager.instance

    val tag: String = this.javaClass.simpleName

    /**
     * Coroutines launched in this scope share one parent Job.
     */
    val scope = CoroutineScope(context = Dispatchers.Main + Job())

}
