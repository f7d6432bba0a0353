/*
 * Sends fulfillment requests through its own Retrofit client. The client is built once, with
 * body-level logging and Gson conversion. requestFulfillment adds the Bearer prefix to the raw
 * token and passes the call to HomeDeviceApiInterface.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ActionsOnGoogleFulfillmentServiceImpl : ActionsOnGoogleFulfillmentService {

    var baseUrl = "https://fulfillment.example/"
    var logging = HttpLoggingInterceptor()
    var httpClient = OkHttpClient.Builder()
    private val homeDeviceApi: HomeDeviceApiInterface

    /**
     * The property initializers above run before this block. baseUrl, logging and httpClient are
     * read only here, so changing them later does not affect the built client.
     */
    init {
        logging.level = HttpLoggingInterceptor.Level.BODY
        httpClient.addInterceptor(logging)
        val retrofit = startRetrofitBuilder()
        homeDeviceApi = retrofit.create(HomeDeviceApiInterface::class.java)
    }

    /**
     * The caller passes the bare token, without the Bearer prefix.
     */
    override suspend fun requestFulfillment(body: RequestBody, token: String): Response<JsonObject> {
        val bearerToken = "Bearer $token"
        return homeDeviceApi.fulfillment(body, bearerToken)
    }

    private fun startRetrofitBuilder() = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient.build())
        .build()
}
