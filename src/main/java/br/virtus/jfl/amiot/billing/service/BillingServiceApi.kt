/*
 * Suspend contract for the billing backend: validating a store purchase into a Subscription,
 * generating a company code, and creating, listing, updating and deleting user associations with a
 * company.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.data.service.AssociationRequest
import br.virtus.jfl.amiot.data.service.AssociationResult

interface BillingServiceApi {

    suspend fun validate(
            packageName: String,
            productId: String,
            purchaseToken: String,
            acknowledged: String,
            accessToken: String
    ): Subscription

    suspend fun generateCompanyCode(): CompanyCode

    suspend fun createAssociation(request: AssociationRequest): AssociationResult.CompanyResult

    /**
     * The nullable return lets an implementation report no result apart from an empty list.
     */
    suspend fun getCompanyAssociations(companyId: String): List<Association>?

    suspend fun updateAssociation(associationId: String, associatedUserId: String): Boolean

    suspend fun deleteAssociation(associatedUserId: String): Boolean

    suspend fun deleteCompanyAndAssociations(companyId: String): Boolean
}
