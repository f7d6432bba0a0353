/*
 * Deletes a user account through the remote API and turns every failure into a
 * BaseServiceException. deleteUserAccount hands the API call to tryToMakingNetworkCall, which runs
 * it on the IO dispatcher and sorts exceptions by type. Authorization failures, from Cognito or an
 * HTTP 401, trigger a token refresh through idTokenService and one rerun of the same call in
 * tryRefreshAndRerun. Anything that fails there is mapped by handleException. Other HTTP errors
 * are decoded from their JSON error body by throwBaseServiceException.
 */
package br.virtus.jfl.amiot.data.datasource

import android.annotation.SuppressLint
import android.util.Log

import androidx.annotation.Keep

import br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import br.virtus.jfl.amiot.domain.UserSessionExpired

import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException

import java.net.HttpURLConnection
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

@Keep
class ActiveMobileDataSourceImpl(private val apiService: DeleteAccountUserApi, private val idTokenService: IdTokenService) : ActiveMobileDataSource {

    companion object {
        private const val TAG = "ActiveMobileDataSourceImpl"
    }

    /**
     * Maps an exception from the refresh-and-rerun path to a service error. The first matching
     * branch wins, so the two not-authorized types are checked before the broader
     * AmazonServiceException. Anything unmatched falls through to code 400031 for an unknown host
     * or code 75 otherwise, keeping its message or an empty string.
     */
    private fun handleException(exc: Exception): BaseServiceException {
        return when {
            exc is CognitoNotAuthorizedException || exc is NotAuthorizedException -> UserNotAuthorizedException
            exc is UserSessionExpired -> UserSessionExpired
            exc is AmazonServiceException -> AmazonException
            else -> exc.let { exception ->
                when (exception) {
                    is UnknownHostException -> BaseServiceException(400031, exception.message ?: "")
                    else -> BaseServiceException(
                        75,
                        exception.message ?: ""
                    )
                }
            }
        }
    }

    /**
     * True only for HTTP 401, the one status that earns a token refresh and retry.
     */
    fun isAuthenticationException(e: HttpException): Boolean = e.code() == HttpURLConnection.HTTP_UNAUTHORIZED

    @SuppressLint("LongLogTag")
    fun throwBaseServiceException(e: HttpException): BaseServiceException {

        return try {
            Log.e(TAG, "exc.response: ${e.response()}")
            val errorBody = e.response()?.errorBody()?.string()
            // Expects an error body holding a body object with code and message. Any failure while
            // reading or parsing, such as a missing key or a non-numeric code, lands in the catch
            // and yields code 999.
            val jObjError = JSONObject(errorBody)
            val body = jObjError.get("body") as JSONObject
            // The code may arrive as a string or a number: "404" becomes 404, and 404 stays 404.
            val code = when (val code = body.get("code")) {
                is String -> code.toInt()
                is Int -> code
                else -> code as Int
            }
            val message = body.get("message") as String

            BaseServiceException(code, message)

        } catch (e: Exception) {
            BaseServiceException(999, e.message ?: "")
        }
    }

    /**
     * Refreshes the id token first, then reruns the block once with no further retry. Whatever
     * either step throws is rethrown as handleException's mapping.
     */
    suspend fun <T> tryRefreshAndRerun(
        block: suspend () -> T
    ): T {
        return try {
            Log.d(TAG, "tryRefreshAndRerun: ")
            idTokenService.refreshToken()
            block()
        } catch (e: Exception) {
            Log.e(TAG, "tryRefreshAndRerun: handleException ${e}", )
            throw handleException(e)
        }
    }

    @SuppressLint("LongLogTag")
    private suspend fun <RETURN> tryToMakingNetworkCall(
        function: suspend () -> RETURN,
    ): RETURN {
        // Switches to Dispatchers.IO for the call and for any retry started from its catch
        // branches.
        return coroutineScope { withContext(Dispatchers.IO) {
            try {
                function()
            } catch (e: BaseServiceException) {
                Log.e(TAG, "baseServiceException: ", e)
                throw e
            }  catch (e:UnknownHostException) {
                Log.e(TAG, "UnknownHostException: ", e)
                throw BaseServiceException(400031, e.message ?: "")
            } catch (e: CognitoNotAuthorizedException) {
                Log.e(TAG, "CognitoNotAuthorizedException: ", e)
               tryRefreshAndRerun { function() }
            } catch (e: NotAuthorizedException) {
                 Log.e(TAG, "NotAuthorizedException: ", e)
               tryRefreshAndRerun { function() }
            } catch (e: HttpException) {
                Log.e(TAG, "HttpException: ", e)
                if (isAuthenticationException(e)) {
                    Log.e(TAG, "isAuthenticationException: ")
                    // Refresh the session and retry the call once
                    return@withContext tryRefreshAndRerun { function() }
                }
                    throw throwBaseServiceException(e)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "tryToMakingNetworkCall: ", e)
                throw BaseServiceException(66, e.message ?: "")
            }
        } }
    }

    override suspend fun deleteUserAccount(identityId: String): Boolean {
        return tryToMakingNetworkCall { apiService.deleteUserAccount(identityId) }
    }
}
