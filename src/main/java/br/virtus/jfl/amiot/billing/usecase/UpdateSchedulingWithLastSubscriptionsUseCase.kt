/*
 * Asks the subscription scheduling service to refresh its scheduling after logging a debug line,
 * and turns completion into Success(true) or any caught Exception into Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import android.annotation.SuppressLint
import android.util.Log
import br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingService
import br.virtus.jfl.amiot.data.FResult

class UpdateSchedulingWithLastSubscriptionsUseCase constructor(
        private val schedulingService: SubscriptionSchedulingService
) {
    companion object {
        const val TAG = "UpdateSchedulingWithLastSubscriptionsUseCase"
    }

    /**
     * The tag is longer than the 23 characters the Android lint LongLogTag check allows, so that
     * warning is suppressed here.
     */
    @SuppressLint("LongLogTag")
    suspend fun perform(): FResult<Boolean> {
        try {
            Log.d(TAG, "perform: update scheduling")
            schedulingService.updateScheduling()
            return FResult.Success(true)
        } catch (error: Exception) {
            return FResult.Failure(error)
        }
    }
}
