/*
 * Gson model holding an account identifier under the JSON key accountId.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class Account(
    @SerializedName("accountId") var accountId: String
)
