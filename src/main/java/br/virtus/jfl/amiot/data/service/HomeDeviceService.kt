/*
 * Sends fulfillment requests to apiService with a Cognito id token cached in idToken. When the
 * call answers 401, either as a response code or as an HttpException, it retries once with a
 * forced session refresh. mapHttpException turns a 401 into UserNotAuthorizedException and other
 * HTTP codes into a BaseServiceException with code 11. Other failures become code 75. requestSync
 * builds a REQUEST_SYNC payload and sends it down the same path.
 */
package br.virtus.jfl.amiot.data.service

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import br.virtus.jfl.amiot.domain.UserSessionExpired
import com.google.gson.JsonObject
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class HomeDeviceService(
    private val apiService: ActionsOnGoogleFulfillmentService
) {
    private val cognitoManager: CognitoSessionManager = CognitoSessionManager.instance
    private var idToken = ""

    /**
     * If the cache is empty, it is filled from cognitoManager first. The cached token is returned
     * unless forceRefresh is set or the cache is still empty, in which case fetchSession runs. A
     * failed fetch clears the cache, so the next call fetches again, and the coroutine resumes
     * with UserSessionExpired.
     */
    private suspend fun getCognitoToken(forceRefresh: Boolean): String {
        return suspendCoroutine { continuation ->
            if (idToken.isEmpty()) {
                idToken = cognitoManager.getIdToken()
            }
            if (idToken.isEmpty().not() && !forceRefresh) {
                Log.d(TAG, "cog token reused")
                continuation.resume(idToken)
            } else {
                cognitoManager.fetchSession(object : CognitoSessionManager.TokensCallback {
                    override fun onFailure(exception: Exception?) {
                        idToken = ""
                        continuation.resumeWithException(UserSessionExpired as Throwable)
                    }

                    // The parameter shadows the field, so the field is written through
                    // this@HomeDeviceService.
                    override fun onSuccess(userSession: String?, idToken: String) {
                        this@HomeDeviceService.idToken = idToken
                        continuation.resume(idToken)
                    }
                })
            }
        }
    }

    suspend fun requestFulfillment(body: RequestBody): Response<JsonObject> {
        return try {
            Log.d(TAG, "request fulfillment body:[$body]")
            val response = requestFulfillment(body, false)
            // A 401 response that throws no exception triggers one retry with a fresh token. The
            // retry's response is returned whatever its code.
            if (response.code() == 401) {
                requestFulfillment(body, true)
            } else {
                response
            }
        } catch (e: HttpException) {
            val mappedException = mapHttpException(e)
            if (mappedException.code == 401) {
                try {
                    // Errors from this retry are thrown inside a catch block, so the outer catch
                    // clauses never see them; they are mapped here instead.
                    requestFulfillment(body, true)
                } catch (e: HttpException) {
                    throw mapHttpException(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is BaseServiceException) {
                        throw e
                    }
                    throw BaseServiceException(
                        httpCode = 75,
                        message = "Unknown exception: [${e.message}]"
                    )
                }
            } else {
                throw mappedException
            }
        } catch (e: Exception) {
            if (e is BaseServiceException) {
                throw e
            }
            throw BaseServiceException(
                httpCode = 75,
                message = "Unknown exception: [${e.message}]"
            )
        }
    }

    private suspend fun requestFulfillment(
        body: RequestBody,
        forceRefresh: Boolean
    ): Response<JsonObject> {
        val cognitoToken: String =
            this@HomeDeviceService.getCognitoToken(forceRefresh)
        return apiService.requestFulfillment(body,cognitoToken)
    }

    suspend fun requestSync(): Response<JsonObject> {
        // Produces {"requestId": random UUID, "inputs": [{"intent":
        // "action.devices.REQUEST_SYNC"}]}.
        val payload = JSONObject().apply {
            put("requestId", UUID.randomUUID().toString())
        }
        val inputObj = JSONObject().apply {
            put("intent", "action.devices.REQUEST_SYNC")
        }
        val inputs = JSONArray().apply {
            put(inputObj)
        }
        payload.put("inputs", inputs)

        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            payload.toString()
        )
        return requestFulfillment(body)
    }

    companion object {
        private const val TAG = "AccountDataSource"
        fun mapHttpException(e: HttpException) = when (e.code()) {
            401 -> UserNotAuthorizedException
            else -> BaseServiceException(11, e.message ?: "")
        }
    }

}
