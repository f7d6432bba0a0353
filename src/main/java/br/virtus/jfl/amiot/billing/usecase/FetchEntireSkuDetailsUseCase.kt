/*
 * Collects the Google SKU identifiers to query and hands them to the billing repository's
 * updatePurchases. The returned SkuDetails come back in FResult.Success, and a thrown
 * BaseServiceException comes back in FResult.Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import com.android.billingclient.api.SkuDetails

class FetchEntireSkuDetailsUseCase(
    private val billingRepository: BillingRepository,
    private val subscriptionRepository: SubscriptionRepository
) {

    suspend fun perform(skus: List<Sku>?): FResult<List<SkuDetails>> {

        return try {
            // A null list falls back to the SKUs from syncRemoteData(), but an empty list is not
            // null, so it skips the sync. Both branches drop entries whose googleSku is empty.
            val skusToFetch =
                if (skus != null) {
                    skus.filter { it.googleSku.isNotEmpty() }.map { it.googleSku }
                } else {
                    val itemList = subscriptionRepository.syncRemoteData()
                    itemList.filter { it.googleSku.isNotEmpty() }.map { it.googleSku }
                }

            val result = billingRepository.updatePurchases(skusToFetch)

            FResult.Success(result)
        } catch (error: BaseServiceException) {
            FResult.Failure(error)
        }
    }
}
