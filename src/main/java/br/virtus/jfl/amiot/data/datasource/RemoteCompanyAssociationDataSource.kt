/*
 * Declares remote calls that read, create, update and remove the link between the user and a
 * company. @Keep protects the interface from shrinking.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep

import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.data.service.AssociationResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CompanyAssociationModel

@Keep
interface RemoteCompanyAssociationDataSource {

    /**
     * Only getAssociation declares BaseServiceException, which exposes it to Java callers as
     * checked.
     */
    @Throws(BaseServiceException::class)
    suspend fun getAssociation(): CompanyAssociationModel
    suspend fun getCompanyAssociations(): List<Association>
    suspend fun deleteAssociation(): Boolean
    suspend fun updateAssociation(associationId: String): Boolean
    suspend fun removeUser(associationId: String): Boolean
    suspend fun deleteCompanyAndAssociations(): Boolean
    suspend fun createAssociation(associationId: String): AssociationResult.CompanyResult

}
