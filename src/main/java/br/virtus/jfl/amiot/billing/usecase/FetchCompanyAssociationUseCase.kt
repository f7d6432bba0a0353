/*
 * Reads the company association from the remote association data source and exposes it as an
 * FResult. Callers branch on Success or Failure instead of handling exceptions themselves, and the
 * failure is not logged.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.domain.CompanyAssociationModel

class FetchCompanyAssociationUseCase(
    private val repository: RemoteCompanyAssociationDataSource,
) {

    /**
     * Success carries the association; every Exception
     * becomes Failure.
     */
    suspend fun perform(): FResult<CompanyAssociationModel> {

        return try {

            // The returned model is passed through as is, without checks or changes.
            val result = repository.getAssociation()

            FResult.Success(result)

        } catch (exception: Exception) {

            FResult.Failure(exception)
        }
    }
}
