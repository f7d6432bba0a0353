/*
 * Suspend access to the user's Play purchases and to product details looked up by SKU.
 */
package br.virtus.jfl.amiot.billing.repository

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingRepository {

    suspend fun getPurchases(): List<Purchase>

    suspend fun updatePurchases(skus: List<String>): List<SkuDetails>

}
