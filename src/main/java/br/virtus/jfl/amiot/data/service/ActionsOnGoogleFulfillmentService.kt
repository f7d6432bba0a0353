/*
 * Contract for posting a raw fulfillment body with a token and getting JSON back.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Response

interface ActionsOnGoogleFulfillmentService {
    suspend fun requestFulfillment(body: RequestBody, token: String): Response<JsonObject>
}
