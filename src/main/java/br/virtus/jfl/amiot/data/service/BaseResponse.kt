/*
 * Gson envelope holding a status code and a typed body. statusCode stays -1 when the JSON omits
 * it.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {
    @SerializedName("statusCode")
    var statusCode: Int = -1

    @SerializedName("body")
    var body: T? = null
}
