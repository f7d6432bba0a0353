/*
 * Gson request body holding one associated user id under the key AssociatedUserId.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteAssociationRequestModel(
    @SerializedName("AssociatedUserId") val associatedUserId: String
)
