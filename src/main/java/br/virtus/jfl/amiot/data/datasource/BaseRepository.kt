/*
 * Adds a callback builder to Retrofit calls: callers set success and failure handlers, then the
 * call is enqueued asynchronously.
 */
package br.virtus.jfl.amiot.data.datasource

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseRepository {

    fun <T> Call<T>.makeCall(callback: CallBackKt<T>.() -> Unit) {
        val callBack = CallBackKt<T>().apply {
            callback()
        }
        this.enqueue(callBack)
    }

    /**
     * Adapts the two optional lambdas to Retrofit's Callback; an unset handler is simply skipped.
     */
    class CallBackKt<T> : Callback<T> {

        var onResponseSuccess: (Response<T>.() -> Unit)? = null
        var onResponseFailure: (APIErrors.() -> Unit)? = null

        override fun onFailure(call: Call<T>, t: Throwable) {
            onResponseFailure?.invoke(APIErrors())
        }

        /**
         * Only 2xx responses reach the success handler. Other statuses, like transport failures,
         * get an APIErrors built without any argument from the response or throwable.
         */
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                onResponseSuccess?.invoke(response)
            } else {
                onResponseFailure?.invoke(APIErrors())
            }
        }
    }
}
