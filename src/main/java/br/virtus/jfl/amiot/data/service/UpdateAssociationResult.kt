/*
 * Gson model of an update-association reply, mapping the JSON keys Operation and msg.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateAssociationResult(
    @SerializedName("Operation") val operation: String,
    @SerializedName("msg") val message: String
)
