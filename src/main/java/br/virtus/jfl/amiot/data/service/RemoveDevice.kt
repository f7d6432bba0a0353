/*
 * Gson model mapping a reply's numeric code and msg text to properties.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class RemoveDevice(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String
)
