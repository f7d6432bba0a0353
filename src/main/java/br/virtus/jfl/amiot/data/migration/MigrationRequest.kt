package br.virtus.jfl.amiot.data.migration

import com.google.gson.annotations.SerializedName

/**
 * Request body whose single field Gson serializes under the JSON key userId.
 */
data class MigrationRequest(
    @SerializedName("userId") val userId: String
)
