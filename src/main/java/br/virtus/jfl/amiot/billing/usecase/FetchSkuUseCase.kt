/*
 * Syncs remote data through the subscription repository and returns the resulting SKU list as
 * FResult.Success. A thrown BaseServiceException comes back as FResult.Failure, and other
 * exception types propagate to the caller.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException

class FetchSkuUseCase(private val subscriptionRepository: SubscriptionRepository) {

    suspend fun perform(): FResult<List<Sku>> {

        return try {
            val data = subscriptionRepository.syncRemoteData()

            FResult.Success(data)
        } catch (error: BaseServiceException) {
            FResult.Failure(error)
        }
    }
}
