/*
 * Unlinks from a company by asking the remote data source to delete the association, returning its
 * Boolean result as Success or any caught Exception as Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource

class UnlinkFromCompanyUseCase constructor(
    private val repository: RemoteCompanyAssociationDataSource
) {

    suspend fun perform(): FResult<Boolean> {
        try {
            return FResult.Success(repository.deleteAssociation())
        } catch (error: Exception) {
            return FResult.Failure(error)
        }
    }
}
