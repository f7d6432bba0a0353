/*
 * Turns a Retrofit HttpException into an app error: status 401 becomes UserNotAuthorizedException,
 * and other statuses become a BaseServiceException built from the JSON error body. Any failure
 * along the way also ends as a BaseServiceException.
 */
package br.virtus.jfl.amiot.data.migration

import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

import org.json.JSONObject

import retrofit2.HttpException

object ErrorConverterHelper {

    fun convertErrorResponse(exc: Exception): Exception =
        try {
            when (exc) {
                is HttpException -> {
                     if (exc.code() == 401) {
                         UserNotAuthorizedException
                     } else {
                         // Expects {"body":{"code":Int,"message":String}}; a missing key, a wrong
                         // type or an unparsable body throws into the catch below.
                         val json = JSONObject(exc.response()?.errorBody()?.string())
                         val body = json.get("body") as JSONObject
                         val code: Int = body.get("code") as Int
                         val message: String = body.get("message") as String
                         BaseServiceException(code, message)
                     }
                }

                else -> throw exc
            }
        } catch (e: Exception) {
            // Non-HTTP input arrives here after the rethrow above and gets code 11 with its
            // message, or an empty one.
            when (e) {
                is HttpException -> BaseServiceException(e.code(), e.message())
                else -> BaseServiceException(11, e.message ?: "")
            }
        }
}
