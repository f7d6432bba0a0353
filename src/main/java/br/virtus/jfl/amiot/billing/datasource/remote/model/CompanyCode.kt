/*
 * Holds one company code, bound by Gson to the JSON key code.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import com.google.gson.annotations.SerializedName

data class CompanyCode(
    @SerializedName("code") val code: String
)
