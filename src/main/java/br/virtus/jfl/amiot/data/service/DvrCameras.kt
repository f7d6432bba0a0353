/*
 * Gson payload that pairs a list of DvrCamera entries with a numeric code.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class DvrCameras(
    @SerializedName("data")
    val data: List<DvrCamera>,
    @SerializedName("code")
    val code: Int
)
