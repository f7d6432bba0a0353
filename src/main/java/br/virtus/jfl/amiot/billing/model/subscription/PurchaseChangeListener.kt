/*
 * Callback that receives an updated list of purchases, or a failure, wrapped in a result.
 */
package br.virtus.jfl.amiot.billing.model.subscription

import br.virtus.jfl.amiot.data.FResult

import com.android.billingclient.api.Purchase

interface PurchaseChangeListener {

    fun onPurchaseChange(purchases: FResult<List<Purchase>>)
}
