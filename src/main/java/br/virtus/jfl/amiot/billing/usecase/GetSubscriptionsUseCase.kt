/*
 * Loads the subscription list from the repository and wraps it in FResult.Success. Unlike the use
 * cases that catch only BaseServiceException, it catches any Exception, logs it under the
 * GetSubscriptions tag and returns it as FResult.Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import android.util.Log
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.data.FResult

class GetSubscriptionsUseCase(
    private val repository: SubscriptionRepository
) {

    suspend fun perform(): FResult<List<Subscription>> = try {
        val output = repository.fetchSubscriptionList()
        FResult.Success(output)
    } catch (e: Exception) {
        Log.e("GetSubscriptions", e.toString())
        FResult.Failure(e)
    }
}
