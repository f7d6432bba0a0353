/*
 * Gson model of a stored purchase: status fields are integer codes, times are Long millisecond
 * counts, and only validated may be null.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PurchaseResponse(
    @SerializedName("acknowledgementState") val acknowledgementState: Int,
    @SerializedName("autoRenewStatus") val autoRenewStatus: Int,
    @SerializedName("expirationDateMillis") val expirationDateMillis: Long,
    @SerializedName("subscriptionStatus") val subscriptionStatus: Int,
    @SerializedName("platform") val platform: String,
    @SerializedName("purchaseDateMillis") val purchaseDateMillis: Long,
    @SerializedName("skuId") val skuId: String,
    @SerializedName("version") val version: String,
    @SerializedName("validated") val isValidated: Int?,
    @SerializedName("userId") val userId: String,
    @SerializedName("userIdentityId") val userIdentityId: String,
    @SerializedName("purchaseToken") val purchaseToken: String = ""
)
