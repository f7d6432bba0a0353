/*
 * Generic Gson envelope; statusCode stays -1 and body null when the JSON omits them.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BaseResponse<T> {
    @SerializedName("statusCode")
    var statusCode: Int = -1

    @SerializedName("body")
    var body: T? = null
}
