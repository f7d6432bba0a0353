/*
 * Holds the splash navigation state as LiveData, starting at IdleState. redirect waits two seconds
 * on the main dispatcher and then sets the login or places state. The scope is cancelled in
 * onCleared, so a pending redirect is dropped. It also exposes the stored biometric option, plus
 * the collaborators the activity uses for branding.
 */
package br.virtus.jfl.amiot.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.amiot.utils.AccountUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel(val applicationDataProvider: ApplicationDataProvider, val stateService: StateService) :
    ViewModel() {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
    private val mutableState = MutableLiveData<SplashState>()
    val state: MutableLiveData<SplashState>
        get() = mutableState

    init {
        mutableState.value = IdleState
    }

    /**
     * Read once when the view model is constructed; StateObserver branches on this value for each
     * state.
     */
    val biometricOption: Int =
        AccountUtils.getBiometricState(AMApplication.applicationContext())

    fun redirect(loggedIn: Boolean) {
        scope.launch {
            delay(2000L)
            // This runs on Dispatchers.Main, so setting value directly is allowed; setValue must
            // be called on the main thread.
            mutableState.value = if (loggedIn) RedirectToMyPlacesState else RedirectToLoginState
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

}
