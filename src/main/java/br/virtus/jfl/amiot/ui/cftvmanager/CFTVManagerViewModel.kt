package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.AddCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the CFTV screen state, exposed read-only as state, which starts at IdleState.
 */
class CFTVManagerViewModel(
    private val addCFTVUseCase: AddCFTVUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val checkCredentialsUseCase: CheckCredentialsUseCase,
    private val removeUserDataUseCase: RemoveUserDataUseCase,
    val applicationDataProvider: ApplicationDataProvider,
    val stateService: StateService,
) : ViewModel() {
    /**
     * A SupervisorJob lets one failing child end without cancelling its siblings; this scope is
     * separate from viewModelScope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Work launched here is cancelled along with viewModelScope and runs on the IO dispatcher.
     */
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    private val mutableState = MutableLiveData<CftvEvent>()
    val state: LiveData<CftvEvent> = mutableState

    init {
        // setValue must run on the main thread, so this ViewModel has to be built there.
        mutableState.value = IdleState
    }
}
