/*
 * Saves a company model through the company repository and reports the outcome as an FResult. The
 * result is Success(true) once saveCompany returns, or a Failure carrying whatever Exception it
 * throws, which is also logged with its stack trace.
 */
package br.virtus.jfl.amiot.billing.usecase

import android.util.Log

import br.virtus.jfl.amiot.billing.repository.CompanyRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.CompanyModel

class CreateOrUpdateCompanyUseCase(private val companyRepository: CompanyRepository) {

    suspend fun perform(model: CompanyModel): FResult<Boolean> {
        return try {
            Log.d("CreateOrUpdateCompanyUs", "User haven't accountId")

            companyRepository.saveCompany(model)

            // The Boolean is always true, and no path returns Success(false).
            FResult.Success(true)

        } catch (exception: Exception) {
            Log.e("CreateOrUpdateCompanyUs", "perform: exception Error", exception)
            FResult.Failure(exception)
        }
    }

    companion object
}
