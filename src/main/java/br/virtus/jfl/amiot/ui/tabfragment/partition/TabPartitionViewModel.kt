/*
 * Holds the partition tab's state and runs panel operations on its own coroutine scope, which
 * starts work on the main dispatcher and is cancelled in onCleared. The UI observes stateLiveData.
 * Sending a panic switches the state to DisarmPartitionState, and clearStatus sets it back to
 * ArmPartitionState. A caller must set panicCommand before calling sendPanicCommand. The connected
 * alarm system in soltaVo is fetched only when it is still null.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.SendSoltaVoCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendOtaCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendPanicCommandUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.jfl.amiot.domain.Device
import br.virtus.amiot.utils.AlarmSystemCommand.Panic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabPartitionViewModel(private val useCase: FetchLocalAlarmSystemUseCase,
                            val applicationDataProvider: ApplicationDataProvider,
                            private val sendPanicCommandUseCase: SendPanicCommandUseCase,
                            private val sendSoltaVoCommandUseCase: SendSoltaVoCommandUseCase,
                            private val sendOtaCommandUseCase: SendOtaCommandUseCase
): ViewModel() {

    val stateLiveData = MutableLiveData<PartitionState>(ArmPartitionState)

    /**
     * The separate Job lets onCleared cancel every command that is still running.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    var device: Device? = null

    var soltaVo: SoltaVo? = null

    var panicCommand: Panic? = null

    var reviewPending: Boolean = false

    var locationDialogVisible:Boolean = false

    fun clearStatus() {
        scope.launch {
            stateLiveData.value = ArmPartitionState
        }
    }

    fun getAlarmSystemCFTVDevice(listener: (device: Device?) -> Unit){
        scope.launch {
            val result = useCase.getAlarmSystemCFTVDevice()
            // The result is cached in device before the callback runs, so the listener and later
            // readers see the same value, null included.
            device = result
            // deliver the fetched device on the main thread
            withContext(Dispatchers.Main) {
                listener(result)
            }
        }
    }

    /** Arms, arms stay/away or disarms the partition through the panel session. */
    fun sendSoltaVoCommand(partition: Partition, command: SoltaVoCommandType) {
        scope.launch {
            sendSoltaVoCommandUseCase.perform(partition, command)
        }
    }

    fun sendOtaUpdateCommand() {
        scope.launch {
            sendOtaCommandUseCase.perform()
        }
    }

    fun sendPanicCommand() {
        scope.launch {
            // If panicCommand is null, nothing is sent, but the dialog flag is still cleared and
            // the state still becomes DisarmPartitionState.
            panicCommand?.let {
                sendPanicCommandUseCase.perform(it)
            }
            locationDialogVisible = false
            scope.launch {
                stateLiveData.value = DisarmPartitionState
            }
        }
    }

    /**
     * The pending flag is cleared on entry, so each time reviewPending is set, at most one call
     * returns true. A stored date that does not parse as a number is replaced with 1, and false is
     * returned. A parsed date before the current time is renewed, and true is returned. For
     * example, a stored "100" with a current time of 200 returns true.
     */
    fun shouldShowReviewDialog() : Boolean {
        Log.d("TabPartitionViewModel", "shouldShowReviewDialog() called")
        var result = false
        if (reviewPending) {
            reviewPending = false
            var review = applicationDataProvider.nextUserReviewFlowDate.toLongOrNull()
            if (review == null) {
                Log.d("TabPartitionViewModel", "shouldShowReviewDialog() called - nextReview is null")
                applicationDataProvider.setNextUserReviewFlowDate(1)
            } else {
                var reviewValue = review
                var past = false
                // If reading the current time throws, past stays false and no dialog is shown.
                try {
                    past = reviewValue < AMApplication.AppUtils.currentTime
                } catch (e: Exception) {
                }

                if (past) {
                    Log.d("TabPartitionViewModel", "shouldShowReviewDialog() called -next review is past due now")
                    applicationDataProvider.setNextUserReviewFlowDate()
                    result = true
                } else {
                    Log.d("TabPartitionViewModel", "shouldShowReviewDialog() called - not showing")
                }
            }
        }
        return result
    }

    fun loadConnectedAlarmSystem() {
        // A null result leaves soltaVo null, so the next call fetches again.
        if (soltaVo == null) {
            soltaVo = useCase.getConnectedAlarmSystem()
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
