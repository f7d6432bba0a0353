/*
 * Deletes the company together with its associations through the remote data source and reports
 * completion as Success(true).
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.domain.BaseServiceException

class RemoveCompanyUseCase constructor(private val repository: RemoteCompanyAssociationDataSource) {

    suspend fun perform(): FResult<Boolean> = try {
        repository.deleteCompanyAndAssociations()
        FResult.Success(true)
    } catch (exception: BaseServiceException) {
        FResult.Failure(exception)
    }
}
