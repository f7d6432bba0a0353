/*
 * Gson model of a reply carrying a numeric code and a message.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class AddDevice(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String
)
