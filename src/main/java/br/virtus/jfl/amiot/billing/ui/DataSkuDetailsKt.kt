/*
 * Wraps each SkuDetails in a DataSkuDetails, keeps the list order and returns a mutable ArrayList.
 */
package br.virtus.jfl.amiot.billing.ui

import com.android.billingclient.api.SkuDetails

fun List<SkuDetails>.toDataSkuDetailsList(): ArrayList<DataSkuDetails> {
    return ArrayList(this.map {
        DataSkuDetails(it)
    })
}
