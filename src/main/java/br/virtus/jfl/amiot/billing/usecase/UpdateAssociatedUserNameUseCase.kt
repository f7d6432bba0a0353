/*
 * Renames the associated user by passing the name unchanged to the remote data source; its Boolean
 * result becomes Success and any caught Exception becomes Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource

class UpdateAssociatedUserNameUseCase constructor(
    private val repository: RemoteCompanyAssociationDataSource
) {

    suspend fun perform(name: String): FResult<Boolean> {
        try {
            return FResult.Success(repository.updateAssociation(name))
        } catch (error: Exception) {
            return FResult.Failure(error)
        }
    }
}
