/*
 * Keeps screen, navigation and tab state for an inner tab view as LiveData, and passes listener
 * subscriptions through to the command control provider. Every public method launches a coroutine
 * on the main dispatcher and does its one write or call there, so LiveData values are set on the
 * main thread. The clear methods put back the starting values set in the second init block.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

import app.soltavo.SoltaVoListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.ui.tabfragment.SoltaVoDisconnectedEvent
import br.virtus.jfl.amiot.ui.tabfragment.Cleared
import br.virtus.jfl.amiot.ui.tabfragment.Dismissed
import br.virtus.jfl.amiot.ui.tabfragment.NavigationCleared
import br.virtus.jfl.amiot.ui.tabfragment.NavigationState
import br.virtus.jfl.amiot.ui.tabfragment.OnLoadingEvent
import br.virtus.jfl.amiot.ui.tabfragment.Refresh
import br.virtus.jfl.amiot.ui.tabfragment.Reset
import br.virtus.jfl.amiot.ui.tabfragment.TabEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TabInnerCollectionViewModel(
    val commandControlProvider: CommandControlProvider,
) : ViewModel() {

    var tag = ""

    /**
     * The main dispatcher lets each launched block set LiveData.value, which must be set on the
     * main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())

    init {
        // Constructed but never stored
        MutableLiveData(2)
    }

    val uiState: MutableLiveData<TabEvent> = MutableLiveData()
    val navigationState: MutableLiveData<NavigationState> = MutableLiveData()
    val tabState: MutableLiveData<InnerTab> = MutableLiveData()

    /**
     * These starting values are the same ones clearState, clearNavigationState and clearTabState
     * restore, so an observer that attaches first sees the reset state.
     */
    init {
        uiState.value = SoltaVoDisconnectedEvent
        navigationState.value = NavigationCleared
        tabState.value = AlternateInnerTab
    }

    /**
     * The write is queued, so the value changes when the main dispatcher runs the block, after
     * this call returns, even if the caller is on the main thread.
     */
    fun notifySoltaVoEvent(event: TabEvent) {
        scope.launch {
            uiState.value = event
        }
    }

    fun changeTabToZones() {
        scope.launch {
            // tabState switches between DefaultInnerTab here and AlternateInnerTab from init and
            // clearTabState.
            tabState.value = DefaultInnerTab
        }
    }

    fun handleLoading(message: String) {
        scope.launch {
            uiState.value = OnLoadingEvent(message)
        }
    }

    fun handleHideLoading() {
        scope.launch {
            uiState.value = Refresh
        }
    }

    fun navigateToHomeFragment() {
        scope.launch {
            uiState.value = Reset
        }
    }


    fun navigateToEditSoltaVoUserFragment() {
        scope.launch {
            navigationState.value = Cleared
        }
    }

    fun navigateToSoltaVoUsersFragment() {
        scope.launch {
            navigationState.value = Dismissed
        }
    }

    /**
     * Subscribing happens inside the coroutine, so the listener gets no events until that block
     * has run.
     */
    fun subscribeToSoltaVoEvent(soltaVoListener: SoltaVoListener) {
        scope.launch {
            commandControlProvider.subscribe(soltaVoListener)
        }
    }

    fun unsubscribeToSoltaVoEvent(soltaVoListener: SoltaVoListener) {
        scope.launch {
            commandControlProvider.unsubscribe(soltaVoListener)
        }
    }

    fun clearState() {
        scope.launch {
            uiState.value = SoltaVoDisconnectedEvent
        }
    }

    fun clearNavigationState() {
        scope.launch {
            navigationState.value = NavigationCleared
        }
    }

    fun clearTabState() {
        scope.launch {
            tabState.value = AlternateInnerTab
        }
    }

}
