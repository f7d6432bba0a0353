/*
 * Gson request body naming the associated user by id and the new value for that association; @Keep
 * stops code shrinking from removing it.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateAssociationRequestModel(
    @SerializedName("AssociatedUserId") val associatedUserId: String,
    @SerializedName("updateValue") val value: String
)
