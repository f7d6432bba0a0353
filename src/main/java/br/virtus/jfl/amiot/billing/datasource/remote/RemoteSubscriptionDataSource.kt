package br.virtus.jfl.amiot.billing.datasource.remote

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import validation.PurchaseValidationResult

/**
 * Every call suspends and may return null, so callers must handle a missing result.
 */
interface RemoteSubscriptionDataSource {
    suspend fun getSubscriptions(): List<Subscription>?

    suspend fun clearSubscriptions(): Any?

    suspend fun validatePurchase(packageName: String, sku: String, purchaseToken: String): PurchaseValidationResult?

    suspend fun generateCompanyCode(): CompanyCode?
}
