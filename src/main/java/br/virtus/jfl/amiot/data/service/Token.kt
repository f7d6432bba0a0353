/*
 * Gson model of an access token reply: the token, app key, expiry time and area domain, all kept
 * as strings.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("accessToken") var value: String,
    @SerializedName("appKey") var appKey: String,
    @SerializedName("expireTime") var expireTime: String,
    @SerializedName("areaDomain") var areaDomain: String
)
