/*
 * Removes one associated user from the company through the remote association data source,
 * returning its Boolean result as Success or any caught Exception as Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.data.service.Association

class RemoveCompanyAssociationsUseCase constructor(
        private val repository: RemoteCompanyAssociationDataSource
) {

    suspend fun perform(association: Association): FResult<Boolean> {
        try {
            // Only the association's associatedUserId is passed on; the other fields of the
            // association are not used.
            return FResult.Success(repository.removeUser(association.associatedUserId))
        } catch (error: Exception) {
            return FResult.Failure(error)
        }
    }
}
