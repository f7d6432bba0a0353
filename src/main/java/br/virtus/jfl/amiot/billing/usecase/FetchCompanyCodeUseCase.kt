/*
 * Requests a company code from the subscription repository through generateCompanyCode and wraps
 * it in FResult. A BaseServiceException becomes Failure, while other exceptions propagate out of
 * perform.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException

class FetchCompanyCodeUseCase(private val repository: SubscriptionRepository) {

    suspend fun perform(): FResult<CompanyCode> {

        return try {

            val result = repository.generateCompanyCode()

            FResult.Success(result)

        } catch (exception: BaseServiceException) {
            FResult.Failure(exception)
        }
    }
}
