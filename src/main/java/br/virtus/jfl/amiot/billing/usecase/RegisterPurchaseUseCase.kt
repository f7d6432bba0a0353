/*
 * Registers a subscription with the repository and reports FResult.Success(true). When
 * registration throws BaseServiceException, it tries to store the subscription through the caching
 * service, and the type of the returned failure tells the caller whether that caching worked.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionService
import br.virtus.jfl.amiot.billing.utils.SubscriptionCachingException
import br.virtus.jfl.amiot.billing.utils.runIO
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException

class RegisterPurchaseUseCase(
    private val subscriptionRepository: SubscriptionRepository,
    private val cachingService: CachingSubscriptionService
) {

    suspend fun perform(subscription: Subscription): FResult<Boolean> {

        return try {
            subscriptionRepository.registerSubscription(subscription)

            FResult.Success(true)
        } catch (error: BaseServiceException) {
            // On failure the subscription is cached; a caching failure is reported instead
            val isSubscriptionCached = runIO {
                try {
                    // The same one-item list is removed and then saved; a BaseServiceException
                    // from either call makes the block yield false.
                    val subscriptionList = listOf(subscription)

                    with(cachingService) {
                        removeSubscriptions(subscriptionList)
                        saveSubscriptions(subscriptionList)
                        true
                    }
                } catch (e: BaseServiceException) {
                    false
                }
            }

            // SubscriptionCachingException carries the registration error's code and message, so
            // callers still see why registration failed; when caching succeeded the original error
            // is returned unchanged.
            FResult.Failure(
                if (!isSubscriptionCached)
                    SubscriptionCachingException(error.code, error.message)
                else
                    error
            )
        }
    }
}
