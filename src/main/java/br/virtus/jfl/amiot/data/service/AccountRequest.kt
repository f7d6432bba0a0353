/*
 * Request body carrying an account name; @Keep retains it under shrinking.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AccountRequest(
    @SerializedName("accountName") val accountName: String
)
