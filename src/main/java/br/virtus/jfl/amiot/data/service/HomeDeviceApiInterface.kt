/*
 * Retrofit POST to the fulfillment endpoint. The caller supplies a prebuilt RequestBody and a
 * token, and the call returns raw JSON.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface HomeDeviceApiInterface {
    @POST("fulfillment")
    suspend fun fulfillment(
        @Body jsonRequest: RequestBody,
        @Header("Authorization") token: String
    ): Response<JsonObject>
}
