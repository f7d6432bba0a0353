/*
 * Loads one company from the company repository by id and wraps it in FResult. Any Exception
 * thrown by getCompany becomes a Failure instead of propagating to the caller.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.repository.CompanyRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.CompanyModel

class FetchCompanyUseCase(private val repository: CompanyRepository) {

    /**
     * companyId may be null and goes to getCompany unchanged.
     */
    suspend fun perform(companyId: String?): FResult<CompanyModel> {

        return try {

            val result = repository.getCompany(companyId)

            FResult.Success(result)

        } catch (exception: Exception) {
            FResult.Failure(exception)
        }
    }
}
