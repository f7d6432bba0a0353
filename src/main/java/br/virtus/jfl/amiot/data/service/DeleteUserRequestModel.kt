/*
 * Account-deletion body sent by DeleteAccountUserApiInterface; Gson writes the snake_case keys
 * app_type and identity_id.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteUserRequestModel(
    @SerializedName("app_type") val appType: String,
    @SerializedName("identity_id") val identityId: String
)
