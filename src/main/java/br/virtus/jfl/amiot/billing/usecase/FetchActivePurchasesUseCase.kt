/*
 * Fetches the purchase list from the billing repository and wraps it in FResult. Only
 * BaseServiceException becomes Failure, so any other exception thrown by getPurchases reaches the
 * caller.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException

import com.android.billingclient.api.Purchase

class FetchActivePurchasesUseCase(private val repository: BillingRepository) {

    suspend fun perform(): FResult<List<Purchase>> {

        return try {

            val result = repository.getPurchases()

            FResult.Success(result)

        } catch (exception: BaseServiceException) {

            FResult.Failure(exception)

        }
    }
}
