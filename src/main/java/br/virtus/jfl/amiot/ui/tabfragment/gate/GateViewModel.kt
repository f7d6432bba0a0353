/*
 * Backs the gate tab by launching gate commands on its own Main-dispatched coroutine scope and by
 * caching the connected alarm-system lookup. It also decides whether the review prompt should
 * appear. The scope is cancelled in onCleared, which stops any command still running.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import android.util.Log
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.SendGateCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendOtaCommandUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import br.virtus.amiot.utils.GateCommandType

class GateViewModel(val sendGateCommandUseCase: SendGateCommandUseCase,
                    val fetchLocalAlarmSystem: FetchLocalAlarmSystemUseCase,
                    val sendOtaCommandUseCase: SendOtaCommandUseCase,
                    val applicationDataProvider: ApplicationDataProvider
) : ViewModel() {
    private var connectedStation: SoltaVo? = null
    var selectedStation: SoltaVo? = null
    // Variables for Review Flow
    var reviewPending = false



    /**
     * This member shadows the lifecycle viewModelScope extension inside this class, because Kotlin
     * resolves members before extensions. SupervisorJob keeps one failed child from cancelling the
     * others.
     */
    val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var devices: List<Device>? = null

    /** Opens, closes or stops the gate through the panel session. */
    fun sendGateCommand(command: GateCommandType) {
        // Fire-and-forget: each call launches its own coroutine and returns nothing to the caller.
        viewModelScope.launch {
            sendGateCommandUseCase.perform(command)
        }
    }

    /** Asks the panel to update its firmware. */
    fun sendOtaUpdateCommand() {
        viewModelScope.launch(block = sendOtaUpdateCommand(this))
    }

    fun getConnectedAlarmSystem() : SoltaVo? {
        // Only a non-null result is cached, so a null lookup is retried on the next call.
        if (connectedStation == null) {
            connectedStation = fetchLocalAlarmSystem.getConnectedAlarmSystem()
        }
        return connectedStation
    }

    fun shouldShowReviewDialog() : Boolean {
        Log.d("TabGateViewModel", "shouldShowReviewDialog() called")
        // The pending flag is consumed before any check, so only the first call after it is set
        // can return true.
        if (reviewPending) {
            reviewPending = false
            // An empty or non-numeric stored value parses to null. The date is then reset with 1
            // and the dialog is not shown.
            val nextReview = applicationDataProvider.nextUserReviewFlowDate.toLongOrNull()
            if (nextReview == null) {
                Log.d("TabGateViewModel", "shouldShowReviewDialog() called - nextReview is null")
                applicationDataProvider.setNextUserReviewFlowDate(1)
                return false
            }
            // Any exception while reading the current time counts as not due.
            val isPastDue = try {
                nextReview < AMApplication.AppUtils.currentTime
            } catch (e: Exception) {
                false
            }
            if (isPastDue) {
                Log.d("TabGateViewModel", "shouldShowReviewDialog() called -next review is past due now")
                // When the date is past due, the next date is stored using the setter's default
                // argument before returning true.
                applicationDataProvider.setNextUserReviewFlowDate()
                return true
            }
            Log.d("TabGateViewModel", "shouldShowReviewDialog() called - not showing")
        }
        return false
    }

    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }

}
