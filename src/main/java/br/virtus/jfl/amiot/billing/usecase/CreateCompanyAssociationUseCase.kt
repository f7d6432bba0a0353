/*
 * Asks the remote association data source to create an association with the given name and wraps
 * the outcome in FResult. A non-null result becomes Success, and a null result or a thrown
 * BaseServiceException becomes Failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.data.service.AssociationResult
import br.virtus.jfl.amiot.domain.BaseServiceException

class CreateCompanyAssociationUseCase(
    private val repository: RemoteCompanyAssociationDataSource,
) {

    suspend fun perform(associationName: String): FResult<AssociationResult.CompanyResult> {

        return try {
            val result = repository.createAssociation(associationName)

            if (result != null) {
                FResult.Success(result)
            } else {
                // No association created: reported as service error 11
                FResult.Failure(
                    BaseServiceException(
                        11,
                        message = ""
                    )
                )
            }

        } catch (exception: BaseServiceException) {
            // Only BaseServiceException is caught here, so any other exception from
            // createAssociation propagates to the caller.
            FResult.Failure(exception)
        }

    }
}
