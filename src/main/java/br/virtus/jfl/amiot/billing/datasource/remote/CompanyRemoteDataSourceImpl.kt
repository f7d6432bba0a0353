/*
 * Reads and writes company records in DynamoDB through a mapper taken from the Cognito session
 * manager. Both public calls hand their work to tryToMakingNetworkCall, which runs it on the IO
 * dispatcher. On an AWS or Cognito authorization error, that call refreshes the token and runs the
 * same work once more through tryRefreshAndRerun. An unknown host becomes NetworkException with no
 * retry, and every other failure, including a failed retry, becomes a domain error through
 * toServiceException.
 */
package br.virtus.jfl.amiot.billing.datasource.remote

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.domain.NetworkException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import br.virtus.jfl.amiot.domain.UserSessionExpired
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import java.net.UnknownHostException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CompanyRemoteDataSourceImpl constructor(cognitoManager: CognitoSessionManager,
                                              private val idTokenService: IdTokenService,
                                              private val applicationDataProvider: ApplicationDataProvider) : CompanyRemoteDataSource {

    companion object {
        private const val TAG = "CompanyRemoteDataSource"

        /**
         * The first matching branch wins, so the two not-authorized types are tested before the
         * broader Amazon types. A missing exception message becomes an empty string.
         */
        internal fun toServiceException(e: Exception): BaseServiceException {
            return when {
                e is CognitoNotAuthorizedException || e is NotAuthorizedException -> UserNotAuthorizedException
                e is AmazonServiceException -> AmazonException
                e is AmazonClientException -> UserNotAuthorizedException
                e is UnknownHostException -> BaseServiceException(400031, e.message ?: "")
                e is UserSessionExpired -> UserSessionExpired
                else -> BaseServiceException(11, e.message ?: "")
            }
        }
    }

    /**
     * Read once when this object is built, and used by every later fetch and save.
     */
    private val dynamoDBMapper: DynamoDBMapper = cognitoManager.dynamoDBMapperInstance

    override suspend fun fetchCompany(companyId: String): CompanyModel? {
        val list = tryToMakingNetworkCall {
            // The query runs synchronously and resumes at once; it blocks an IO thread, not the
            // caller's, because the wrapper has already switched dispatcher.
            suspendCoroutine<List<CompanyModel>> { continuation ->
                val companyModel = CompanyModel().apply {
                    // The lookup key goes in the userId field, so companyId is matched against
                    // that hash key.
                    userId = companyId
                }

                val expression = DynamoDBQueryExpression<CompanyModel>()
                        .withHashKeyValues(companyModel)
                        .withConsistentRead(false)

                val paginatedList = dynamoDBMapper.query(CompanyModel::class.java, expression)

                // A null result from the mapper is treated as no match.
                continuation.resume(paginatedList ?: listOf())
            }
        }

        // Only the first of possibly several matches is returned; an empty result gives null.
        return if (list.isNotEmpty()) {
            list.first()
        } else {
            null
        }
    }

    override suspend fun saveCompany(companyModel: CompanyModel) {
        tryToMakingNetworkCall {
            // Mutates the caller's object, overwriting any ids it already carried with the current
            // user's.
            companyModel.apply {
                userId = applicationDataProvider.cognitoUserId
                userIdentityId = applicationDataProvider.userIdentityId
            }

            // Null fields are skipped, so they keep their stored values instead of being cleared.
            dynamoDBMapper.save(companyModel, DynamoDBMapperConfig(
                    DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES))

        }
    }

    /** Refresh CognitoToken and rerun function */
    private suspend fun <T> tryRefreshAndRerun(function: suspend () -> T): T {
        try {
            // Refresh the Cognito token
            idTokenService.refreshToken()
        } catch (e: Exception) {
            // If the refresh itself fails, the work is not rerun.
            throw toServiceException(e)
        }

        // Only one retry: a second failure is converted and thrown, not retried again.
        try {
            // Rerun the call with the refreshed token
            return function()
        } catch (e: Exception) {
            throw toServiceException(e)
        }
    }

    /** Try to make a call with Dispatcher.IO and handlers exception
     * @throws BaseServiceException*/
    private suspend fun <T> tryToMakingNetworkCall(function: suspend () -> T): T = coroutineScope {
        withContext(Dispatchers.IO) {
            try {
                function()
            } catch (e: Exception) {
                Log.e(TAG, "Exception on: ", e)
                // A missing host is not an authorization problem, so it skips the refresh and
                // retry.
                if (e is UnknownHostException) {
                    throw NetworkException
                }

                if (e is AmazonServiceException || e is AmazonClientException ||
                        e is CognitoNotAuthorizedException || e is NotAuthorizedException) {
                    // The retry still runs inside the IO context; its result becomes this call's
                    // result.
                    tryRefreshAndRerun(function)
                } else {
                    throw toServiceException(e)
                }
            }
        }
    }
}
