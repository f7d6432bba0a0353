/*
 * Declares suspending fetches for purchases and SKU details, plus a setter for a callback that
 * receives a purchase list wrapped in an FResult.
 */
package br.virtus.jfl.amiot.billing.datasource.client

import br.virtus.jfl.amiot.data.FResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingDataSource {
    suspend fun fetchPurchases(): List<Purchase>
    suspend fun fetchSkuDetails(skuList: List<String>): List<SkuDetails>
    /**
     * The callback receives an FResult with the purchase list.
     */
    fun setPurchasesCallback(callback: (data: FResult<List<Purchase>>) -> Unit)
}
