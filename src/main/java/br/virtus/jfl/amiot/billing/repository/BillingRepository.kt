package br.virtus.jfl.amiot.billing.repository

import com.android.billingclient.api.Purchase

/**
 * Suspend API for reading the current purchases and refreshing them from the data source.
 */
interface BillingRepository {

    suspend fun getPurchases(): List<Purchase>

    suspend fun updatePurchases(purchases: ArrayList<Purchase>)

}
