/*
 * Converts exceptions from network and authentication calls into domain exceptions. Non-HTTP input
 * is rethrown inside the try so the catch block that handles JSON parsing failures also classifies
 * it by type.
 */
package br.virtus.jfl.amiot.billing.utils

import androidx.annotation.Keep

import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException

import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

@Keep
object ErrorConverterHelper {
    private const val HTTP_STATUS_CODE_UNAUTHORIZED = 401
    private const val PARAM_BODY = "body"
    private const val PARAM_CODE = "code"
    private const val PARAM_MESSAGE = "message"

    fun convertErrorResponse(exc: Exception): Exception {
        var error = exc
        try {
            // Non-HTTP errors are mapped in the catch block below
            if (exc !is HttpException) {
                throw exc
            }
            // A 401 maps to the shared UserNotAuthorizedException object without reading the body.
            error = if (exc.code() == HTTP_STATUS_CODE_UNAUTHORIZED) {
                UserNotAuthorizedException
            }
            else {
                val body = exc.response()?.errorBody()?.string()
                // Expects an error body shaped like {"body":{"code":...,"message":...}}; a missing
                // key or wrong value type throws, and the catch turns that into code 11.
                val errorBody: JSONObject = JSONObject(body)
                    .get(
                        PARAM_BODY
                    ) as JSONObject
                val code: Int = errorBody.get(PARAM_CODE) as Int
                val message: String = errorBody.get(PARAM_MESSAGE) as String
                BaseServiceException(code, message)
            }
        } catch (e: Exception) {
            var exception = e
            when (exception) {
                is CognitoNotAuthorizedException, is NotAuthorizedException -> {
                    exception = UserNotAuthorizedException
                }
                is AmazonServiceException -> {
                    exception = BaseServiceException(11, exception.errorCode ?: "")
                }
                is UnknownHostException -> {
                    // A failed host lookup is reported with the no-connection code and the
                    // lookup's own message.
                    exception =
                        BaseServiceException(Constants.ERROR_CODE_NO_CONNECTION, exception.message ?: "")
                }
                else -> {
                    // A BaseServiceException passes through unchanged; anything else, including
                    // parse or cast failures, gets code 11 and the original input's message rather
                    // than the parse error's.
                    if (exception !is BaseServiceException) {
                        exception = BaseServiceException(11, exc.message ?: "")
                    }
                }
            }
            error = exception
        }

        return error
    }
}
