/*
 * Handles company–user associations remotely, using the billing HTTP API for create, list, update
 * and delete, and the Cognito session's DynamoDB mapper to read or delete the current user's own
 * association record. Each public method runs its work through tryToMakingNetworkCall. That
 * wrapper moves the work to the IO dispatcher and turns failures into BaseServiceException. On an
 * authorization failure or HTTP 401 it refreshes the id token through tryRefreshAndRerun and runs
 * the same block one more time. User identity is read from ApplicationDataProvider on each call.
 */
package br.virtus.jfl.amiot.data.datasource

import android.annotation.SuppressLint
import android.util.Log

import androidx.annotation.Keep

import app.auth.CognitoSessionManager

import br.virtus.jfl.amiot.billing.service.BillingServiceApi
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.data.service.AssociationRequest
import br.virtus.jfl.amiot.data.service.AssociationResult
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CompanyAssociationModel
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import br.virtus.jfl.amiot.domain.UserSessionExpired

import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException

import java.net.UnknownHostException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

@Keep
class RemoteCompanyAssociationDataSourceImpl(
    private val cognitoManager: CognitoSessionManager,
    private val apiService: BillingServiceApi,
    private val idTokenService: IdTokenService,
    private val applicationDataProvider: ApplicationDataProvider
) : RemoteCompanyAssociationDataSource, BaseRepository() {

    companion object {
        private const val TAG = "RemoteCompanyAssociatio"
    }

    /**
     * Read once when the object is built, so every DynamoDB call in this class goes through this
     * same mapper instance.
     */
    private val dynamoDBMapper: DynamoDBMapper = cognitoManager.dynamoDBMapperInstance

    /**
     * Maps failures from the refresh-and-rerun path. The checks run in order, so the authorization
     * types match before the broader AmazonServiceException check, and anything unmatched becomes
     * code 11 with the exception's message.
     */
    private fun handleException(e: Exception): BaseServiceException {
        if (e is CognitoNotAuthorizedException ||
            e is NotAuthorizedException
        ) {
            return UserNotAuthorizedException
        } else if (e is UserSessionExpired) {
            return UserSessionExpired
        }

        if (e is AmazonServiceException) {
            return AmazonException
        }

        // Uses the same 400031 code that tryToMakingNetworkCall gives a first-attempt
        // UnknownHostException, so callers see one code for a missing network on either path.
        if (e is UnknownHostException) {
            return BaseServiceException(400031, e.message ?: "")
        }

        return BaseServiceException(
            11,
            e.message ?: "",
        )
    }

    private fun isAuthenticationException(e: HttpException): Boolean {
        return e.code() == 401
    }

    @SuppressLint("LongLogTag")
    private fun throwBaseServiceException(e: HttpException): BaseServiceException {
        try {
            Log.e(TAG, "exc.response: ${e.response()}")

            // Expects an error body shaped like {"body":{"code":…,"message":…}}, where code may be
            // a string or an int. For example, {"body":{"code":"42","message":"x"}} yields code 42
            // with message "x".
            return JSONObject(e.response()?.errorBody()?.string()).let { json ->
                (json.get("body") as JSONObject).let { bodyJson ->
                    BaseServiceException(
                        when (bodyJson.get("code")) {
                            is String -> {
                                (bodyJson.get("code") as String).toInt()
                            }

                            else -> (bodyJson.get("code") as Int)
                        },
                        bodyJson.get("message") as String,
                    )
                }
            }
        } catch (e: Exception) {
            // Any parse problem lands here as code 999: a null or non-JSON body, a missing key, or
            // a non-numeric code string.
            return BaseServiceException(
                999,
                e.message ?: "",
            )
        }
    }

    // Refreshes the id token and runs the call again
    private suspend fun <T> tryRefreshAndRerun(function: (suspend () -> T)): T {
        // Runs only from the catch blocks in tryToMakingNetworkCall. A second failure is not
        // retried again; it is mapped by handleException, so a repeated 401 ends as code 11.
        try {
            Log.d(TAG, "tryRefreshAndRerun: ")
            idTokenService.refreshToken()
            return function()
        } catch (e: Exception) {
            Log.e(TAG, "tryRefreshAndRerun: handleException $e")
            throw handleException(e)
        }
    }

    @SuppressLint("LongLogTag")
    private suspend fun <RETURN> tryToMakingNetworkCall(function: (suspend () -> RETURN)): RETURN =
        coroutineScope {
            // Because the retry is called inside a catch block, its exceptions leave the wrapper
            // directly and are not caught again by the later catch clauses.
            withContext(Dispatchers.IO) {
                try {
                    return@withContext function()
                } catch (baseServiceException: BaseServiceException) {
                    Log.e(TAG, "baseServiceException: ", baseServiceException)
                    throw baseServiceException
                } catch (e: UnknownHostException) {
                    Log.e(TAG, "UnknownHostException: ", e)
                    throw BaseServiceException(400031, e.message ?: "")

                } catch (e: CognitoNotAuthorizedException) {
                    Log.e(TAG, "CognitoNotAuthorizedException: ", e)
                    return@withContext tryRefreshAndRerun(function)
                } catch (e: NotAuthorizedException) {
                    Log.e(TAG, "NotAuthorizedException: ", e)
                    return@withContext tryRefreshAndRerun(function)
                } catch (e: HttpException) {
                    Log.e(TAG, "HttpException: ", e)
                    // Only status 401 triggers a token refresh. Every other HTTP status is decoded
                    // from its error body.
                    if (isAuthenticationException(e)) {
                        Log.e(TAG, "isAuthenticationException: ")

                        return@withContext tryRefreshAndRerun(function)
                    }

                    throw throwBaseServiceException(e)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e(TAG, "tryToMakingNetworkCall: ", e)
                    throw BaseServiceException(
                        66,
                        e.message ?: "",
                    )
                }
            }
        }

    override suspend fun createAssociation(companyCode: String): AssociationResult.CompanyResult = tryToMakingNetworkCall {

        // The request is built inside the block, so a rerun after a token refresh reads the
        // provider values again.
        apiService.createAssociation(
            AssociationRequest(
                companyCode,
                applicationDataProvider.cognitoUserId,
                applicationDataProvider.activeAccountName,
                applicationDataProvider.activeAccountEmail
            )
        )
    }

    override suspend fun deleteAssociation(): Boolean = tryToMakingNetworkCall {

        // Only the user id is set, so the mapper locates the item by that key. The method returns
        // true whenever the delete does not throw.
        val companyAssociation = CompanyAssociationModel().apply {
            this.associatedUserId = applicationDataProvider.cognitoUserId
        }

        dynamoDBMapper.delete(companyAssociation)

        return@tryToMakingNetworkCall true
    }

    override suspend fun deleteCompanyAndAssociations(): Boolean {
        // The user id is read once outside the block, so a rerun after refresh sends the same id.
        val companyId = applicationDataProvider.cognitoUserId

        return tryToMakingNetworkCall {

            apiService.deleteCompanyAndAssociations(
                companyId
            )
        }
    }

    override suspend fun getAssociation(): CompanyAssociationModel {

        val result = tryToMakingNetworkCall {

            // The continuation is resumed right away with the blocking query result on the IO
            // thread. A null result becomes an empty list.
            val companyAssociationModel = suspendCoroutine { continuation ->
                val companyAssociation = CompanyAssociationModel().apply {
                    this.associatedUserId = applicationDataProvider.cognitoUserId
                }

                val queryExpression = DynamoDBQueryExpression<CompanyAssociationModel>()
                    .withHashKeyValues(companyAssociation)
                    .withConsistentRead(false)

                continuation.resume(
                    dynamoDBMapper.query(
                        CompanyAssociationModel::class.java,
                        queryExpression
                    ) ?: listOf()
                )
            }

            return@tryToMakingNetworkCall companyAssociationModel
        }

        when {
            // Thrown outside the wrapper, so this not-found case is neither logged nor retried.
            // When several items match, only the first is returned.
            result.isEmpty() -> throw BaseServiceException(
                11,
                "AssociationNotFound"
            )

            else -> return result.first()
        }
    }

    override suspend fun getCompanyAssociations(): List<Association> {
        return tryToMakingNetworkCall {

            apiService.getCompanyAssociations(
                applicationDataProvider.cognitoUserId
            ).orEmpty()
        }
    }

    override suspend fun removeUser(associationId: String): Boolean = tryToMakingNetworkCall {
        // The given association id is passed straight to the API. The Boolean result is whatever
        // the API returns.
        apiService.deleteAssociation(associationId)
    }

    override suspend fun updateAssociation(userName: String): Boolean {
        // Captured before the wrapper runs, so the retry updates the same association id.
        val associationId = applicationDataProvider.cognitoUserId

        return tryToMakingNetworkCall {

            apiService.updateAssociation(
                associationId,
                userName,
            )
        }
    }
}
