/*
 * Gson-mapped pair of a code and a message, carried inside a default response.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class DefaultResponseBody(

    @SerializedName("code")
    val code: Int,

    @SerializedName("msg")
    val msg: String
)
