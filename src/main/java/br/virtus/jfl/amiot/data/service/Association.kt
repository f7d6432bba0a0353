/*
 * Gson model of a user associated with a company; @Keep retains it under shrinking.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Association(
    @SerializedName("CompanyId") val companyId: String,
    @SerializedName("AssociatedUserId") val associatedUserId: String,
    @SerializedName("UserName") val userName: String,
    @SerializedName("UserEmail") val userEmail: String
)
