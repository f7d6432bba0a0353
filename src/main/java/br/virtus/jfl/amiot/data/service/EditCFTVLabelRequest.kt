/*
 * Request body that pairs a DVR's dvrpk with the dvrlabel text to store.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EditCFTVLabelRequest(
    @SerializedName("dvrpk") val dvrpk: String,
    @SerializedName("dvrlabel")  val dvrlabel: String
)
