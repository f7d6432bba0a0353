/*
 * Purchase registration payload of five strings, including the app package and user identity id.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep

@Keep
data class PurchaseRequest(
    val appPackage: String,
    val skuId: String,
    val purchaseToken: String,
    val orderId: String,
    val userIdentityId: String
)
