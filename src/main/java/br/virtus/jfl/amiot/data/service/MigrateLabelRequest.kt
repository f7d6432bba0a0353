/*
 * Migration request body for a user's dvrs label edits. SerializedName fixes the wire keys, so
 * userEmail and userName are sent as email and cognitoUsername.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class MigrateLabelRequest(
    @SerializedName(value = "userId")
    val userId: String,

    @SerializedName(value = "dvrAccountId")
    val dvrAccountId: String,

    @SerializedName(value = "email")
    val userEmail: String,

    @SerializedName(value = "cognitoUsername")
    val userName: String,

    @SerializedName(value = "dvrs")
    val dvrs: List<EditCFTVLabelRequest>
)
