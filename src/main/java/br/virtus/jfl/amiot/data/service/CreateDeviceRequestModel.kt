/*
 * Gson request body for creating a device. The Keep annotation stops code shrinking from renaming
 * its serialized fields.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CreateDeviceRequestModel(

    @SerializedName("accountId")
    val accountId: String,

    @SerializedName("dvrpk")
    val dvrpk: String,

    @SerializedName("dvrlabel")
    val dvrlabel: String
)
