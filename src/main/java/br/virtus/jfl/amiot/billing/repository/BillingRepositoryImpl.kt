/*
 * Passes purchase and SKU lookups to a BillingDataSource and republishes purchase updates pushed
 * by that source through a LiveData field. The callback is registered once, when the repository is
 * built, so every later push lands in purchaseResult.
 */
package br.virtus.jfl.amiot.billing.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import br.virtus.jfl.amiot.billing.datasource.client.BillingDataSource
import br.virtus.jfl.amiot.data.FResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class BillingRepositoryImpl(private val dataSource: BillingDataSource) : BillingRepository {

    init {
        dataSource.setPurchasesCallback(::onPurchaseUpdated)
    }

    val purchaseResult = MutableLiveData<FResult<List<Purchase>>>()

    private fun onPurchaseUpdated(result: FResult<List<Purchase>>) {
        Log.e("onPurchaseUpdated", result.success.toString())
        // Assigning value must happen on the main thread, so the data source has to call back on
        // it.
        purchaseResult.value = result
    }

    override suspend fun getPurchases(): List<Purchase> {
        return dataSource.fetchPurchases()
    }

    /**
     * Only looks up details for the given SKU ids; no purchase is changed.
     */
    override suspend fun updatePurchases(skus: List<String>): List<SkuDetails> {
        return dataSource.fetchSkuDetails(skus)
    }
}
