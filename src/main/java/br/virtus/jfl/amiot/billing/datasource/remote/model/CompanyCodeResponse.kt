/*
 * Gson response carrying a code, which toCompanyCode copies into the domain CompanyCode.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CompanyCodeResponse(
    @SerializedName("code") var code: String
) {
    fun toCompanyCode(): CompanyCode {
        return CompanyCode(code = code)
    }
}
