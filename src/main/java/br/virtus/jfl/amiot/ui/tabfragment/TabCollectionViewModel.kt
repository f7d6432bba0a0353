/*
 * Passes UI signals for a tabbed screen through LiveData and decides whether any tab should be
 * shown. The handle, notify and navigate methods each launch on the main scope and set events or
 * navigationState, so observers receive the latest value. Listener subscription is delegated to
 * commandControlProvider, and tab visibility comes from that provider's connected device.
 */
package br.virtus.jfl.amiot.ui.tabfragment

import app.soltavo.SoltaVoListener
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.amiot.utils.SoltaVoHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TabCollectionViewModel(
    val commandControlProvider: CommandControlProvider
) : ViewModel() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main dispatch lets
     * LiveData values be set on the main thread, whichever thread makes the call.
     */
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val events = MutableLiveData<TabEvent>()

    val soltaVoListeners = mutableSetOf<String>()

    var currentMessage = ""

    val navigationState = MutableLiveData<NavigationState>()

    fun notifySoltaVoEvent(event: TabEvent) {
        scope.launch { events.value = event }
    }

    fun handleLoading(message: String) {
        scope.launch { events.value = OnLoadingEvent(message) }
    }

    fun handleHideLoading() {
        scope.launch { events.value = Refresh }
    }

    fun handleError(message: String) {
        scope.launch { events.value = OnErrorEvent(message) }
    }

    fun subscribeToSoltaVoEvent(soltaVoListener: SoltaVoListener) {
        scope.launch { commandControlProvider.subscribe(soltaVoListener) }
    }

    fun unsubscribeToSoltaVoEvent(soltaVoListener: SoltaVoListener) {
        scope.launch { commandControlProvider.unsubscribe(soltaVoListener) }
    }

    // Tabs are shown when there is an armable partition or the panic / OTA tab is visible.
    fun hasVisibleTabs(): Boolean {
        val activeTabs = getActiveTabs()
        return when {
            activeTabs.isNullOrEmpty().not() -> true
            // A missing device or panic item counts as not visible, so the check falls through to
            // OTA.
            commandControlProvider.connectedSoltaVo?.panic?.isVisible() ?: false -> true
            commandControlProvider.connectedSoltaVo?.ota?.isVisible() ?: false -> true
            else -> false
        }
    }

    private fun getActiveTabs(): MutableList<Partition> {
        val list = mutableListOf<Partition>()

        // With no connected device there are no partitions, so the result is empty.
        val soltaVo = commandControlProvider.connectedSoltaVo ?: return mutableListOf()

        try {
            // A null partitions list or user profile throws here. The catch logs it and returns
            // whatever was collected before, which may be empty.
            soltaVo.partitions!!.forEach { partition ->
                val hasPermission =
                    soltaVo.userProfile!!.containsPermissionToArmPartition(partition)
                // Inactive partitions are always skipped. For an active one, permission matters
                // only when SoltaVoHelper.isActiveModel is true for the model; otherwise the
                // partition is listed even without permission.
                if (partition.isActive &&
                    (hasPermission || !SoltaVoHelper.isActiveModel(soltaVo.model))
                ) {
                    list.add(partition)
                }
            }
        } catch (e: Exception) {
            Log.e(
                "TabPartitionFragment",
                "An error was found in the getPartition method",
                e
            )
        }
        return list
    }

    /**
     * Returns false when no device is connected, since null never equals the model constant.
     */
    fun isVulcan100E(): Boolean =
        commandControlProvider.connectedSoltaVo?.model == SoltaVoModel.VULCAN_100E

    fun navigateToSoltaVoUsersFragment() {
        scope.launch { navigationState.value = Dismissed }
    }

    fun navigateToEditSoltaVoUserFragment() {
        scope.launch { this@TabCollectionViewModel.navigationState.value = Cleared }
    }

    fun clearNavigationState() {
        scope.launch { navigationState.value = NavigationCleared }
    }
}
