/*
 * Holds the state of the DVR edit screen, starting EditCFTVDeviceAction and SignOutAction and
 * exposing per-field error messages and a CftvEvent state as LiveData. Both actions are handed
 * this view model itself. state begins at IdleState before any action runs.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.EditCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class EditCFTVViewModel(
    val editCFTVUseCase: EditCFTVUseCase,
    val signOutUseCase: SignOutUseCase,
    val checkCredentialsUseCase: CheckCredentialsUseCase,
    val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService
) :
    ViewModel() {

    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
    /**
     * This scope has its own SupervisorJob, so its coroutines are not cancelled when
     * viewModelScope is, and a failing child does not cancel its siblings.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val usernameError = MutableLiveData<String>()
    val passwordError = MutableLiveData<String>()
    val deviceNameError = MutableLiveData<String>()
    val addressError = MutableLiveData<String>()
    val portError = MutableLiveData<String>()
    val channelError = MutableLiveData<String>()
    val messageError = MutableLiveData<String>()

    var currentCode = ""

    val mutableState = MutableLiveData<CftvEvent>()
    /**
     * state and mutableState are the same object, so every value set on mutableState reaches
     * observers of state.
     */
    val state: MutableLiveData<CftvEvent> = mutableState

    init {
        // Assigning value directly requires the view model to be constructed on the main thread.
        mutableState.value = IdleState
    }

    /**
     * Checks the account's credentials, then saves the edited DVR; the outcome reaches state.
     */
    fun editCFTVDevice() {
        scope.launch { EditCFTVDeviceAction(this@EditCFTVViewModel).run() }
    }

    /**
     * Each call returns a new LiveData. SignOutAction runs only once that LiveData gains an active
     * observer, emitting through the builder scope passed as this.
     */
    fun signOut() = liveData<Any> { SignOutAction(this@EditCFTVViewModel).run(this) }
}
