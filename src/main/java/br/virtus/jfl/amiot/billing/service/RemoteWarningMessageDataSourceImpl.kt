/*
 * Looks up a warning message in a cloud DynamoDB table, using the given hex code as the hash key
 * of the query. The text comes back in Spanish, English or Portuguese, chosen by the device's
 * default locale language. Every outcome is wrapped in an FResult. Failures go through
 * handleException, which logs them and maps them to the app's domain exceptions. An authorization
 * failure also triggers a token refresh through idTokenService before the failure is returned.
 */
package br.virtus.jfl.amiot.billing.service

import android.util.Log
import br.virtus.jfl.amiot.billing.datasource.remote.model.WarningMessage
import br.virtus.jfl.amiot.billing.provider.CloudDbProvider
import br.virtus.jfl.amiot.billing.utils.doUntil
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import java.net.UnknownHostException
import java.util.Locale

internal class RemoteWarningMessageDataSourceImpl(
    private val idTokenService: IdTokenService,
    private val cloudDbProvider: CloudDbProvider
): RemoteWarningMessageDataSource {

    override suspend fun fetchWarningMessage(messageHexCode: String): FResult<String> =
        doUntil {
            val warningMessage = WarningMessage().apply {
                alarmSystemModelHex = messageHexCode
            }

            // The query matches on the hash key alone, so any item whose alarmSystemModelHex
            // equals the code is returned.
            val scanExpression = DynamoDBQueryExpression<WarningMessage>()
                .withHashKeyValues(warningMessage)

            try {
                // A null query result is treated as an empty list, so it takes the empty-string
                // branch below.
                val response = cloudDbProvider.query(
                    clazz = WarningMessage::class.java,
                    queryExpression = scanExpression
                ) ?: emptyList()

                // When several items match, only the first one is read.
                if (response.isNotEmpty()) {

                    // Only "es" and "en" are matched. Any other language, such as "fr" or "pt",
                    // falls through to the Portuguese text.
                    when(Locale.getDefault().language) {
                        "es" -> {
                            FResult.Success(data = response.first().messageES)
                        }
                        "en" -> {
                            FResult.Success(data = response.first().messageEN)
                        }
                        else -> {
                            FResult.Success(data = response.first().messagePT)
                        }
                    }

                } else {
                    // A code with no matching item is reported as a success with an empty string,
                    // not as a failure.
                    FResult.Success(data = "")
                }
            } catch (exception: Exception) {
                // The token is refreshed, but the original failure is still reported
                if (exception.isNotAuthorized()) {
                    try {
                        idTokenService.refreshToken()
                        FResult.Failure(handleException(exception))
                    } catch (refreshException: Exception) {
                        // If the refresh itself throws, that refresh exception is mapped and
                        // returned in place of the original one.
                        FResult.Failure(handleException(refreshException))
                    }
                } else {
                    FResult.Failure(handleException(exception))
                }
            }

        }

    companion object {
        /**
         * Authorization types are matched first, ahead of the broader AWS exception branches, so
         * they become UserNotAuthorizedException.
         */
        private fun handleException(exception: Exception): Exception {
            Log.e("RemoteWarningMessageDataSource", "handle", exception)
            return when (exception) {
                is CognitoNotAuthorizedException,
                is NotAuthorizedException -> {
                    UserNotAuthorizedException
                }

                is AmazonClientException -> {
                    AmazonException
                }
                is AmazonServiceException -> {
                    // The AWS error code becomes the message; when it is null, the exception's
                    // message string is used instead.
                    BaseServiceException(11, exception.errorCode ?: exception.message.toString())
                }
                is UnknownHostException -> {
                    // A host lookup failure, as when the device is offline, gets its own code
                    // instead of the generic 11.
                    BaseServiceException(400031, exception.message ?: exception.message.toString())
                }
                else -> {
                    // A BaseServiceException passes through unchanged. Any other exception is
                    // wrapped with code 11 and its message, or an empty string when the message is
                    // null.
                    if(exception !is BaseServiceException)
                        BaseServiceException(11, exception.message ?: "")
                    else exception
                }
            }
        }
    }

}
