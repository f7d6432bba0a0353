/*
 * Saves, deletes, lists and updates the signed-in user's CFTV records in DynamoDB through a mapper
 * taken from the Cognito session manager. Each operation sets the cached user id as the record's
 * key, then runs inside tryToMakingNetworkCall on the IO dispatcher. On AWS or Cognito auth errors
 * that wrapper asks IdTokenService for a fresh token and reruns the block once. Any other failure
 * is turned into a BaseServiceException by handleException.
 */
package br.virtus.jfl.amiot.data.datasource

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CFTVModel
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
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CloudCFTVDataSourceImpl(
    val cognitoManager: CognitoSessionManager,
    val idTokenService: IdTokenService
) : CloudCFTVDataSource
{

    // Read once when the object is built, so every later call reuses this mapper instance.
    private val dynamoDBMapper: DynamoDBMapper = cognitoManager.dynamoDBMapperInstance

    override suspend fun create(cftvModel: CFTVModel): CFTVModel {
        return tryToMakingNetworkCall {
            // Overwrites whatever userId the caller set, so the record is always stored under the
            // current user.
            cftvModel.userId = cognitoManager.cachedUserId
            dynamoDBMapper.save(cftvModel)
            cftvModel
        }
    }

    override suspend fun remove(cftvModel: CFTVModel): Boolean {
        return tryToMakingNetworkCall {
            cftvModel.userId = cognitoManager.cachedUserId
            // Returns true whenever delete does not throw; failures reach the caller as
            // exceptions, never as false.
            dynamoDBMapper.delete(cftvModel)
            true
        }
    }

    override suspend fun fetchDevices(): List<CFTVModel> {
        return tryToMakingNetworkCall {
            val keyCamera = CFTVModel()
            keyCamera.userId = cognitoManager.cachedUserId
            val eav: MutableMap<String, AttributeValue> = HashMap()
            // The filter keeps only items whose Version equals the string "4.0" and that have a
            // DVRKey attribute; it applies after the hash-key query, so the user's other records
            // are read but dropped.
            eav[":version"] = AttributeValue().withS("4.0")
            val queryExpression = DynamoDBQueryExpression<CFTVModel>()
                    .withHashKeyValues(keyCamera)
                    .withFilterExpression("Version = :version AND attribute_exists(DVRKey)")
                    .withExpressionAttributeValues(eav)
                    .withConsistentRead(false)
            // A null query result becomes an empty list.
            if (dynamoDBMapper.query(CFTVModel::class.java, queryExpression) != null) {
                dynamoDBMapper.query(CFTVModel::class.java, queryExpression)
            } else {
                emptyList()
            }
        }
    }

    override suspend fun update(cftvModel: CFTVModel): CFTVModel {
        return tryToMakingNetworkCall {
            cftvModel.userId = cognitoManager.cachedUserId
            val mapperConfig = buildConfig()
            // UPDATE_SKIP_NULL_ATTRIBUTES leaves stored attributes untouched where the model's
            // field is null, unlike create's save with the default config.
            dynamoDBMapper.save(cftvModel, mapperConfig)
            cftvModel
        }
    }

    private fun buildConfig() = DynamoDBMapperConfig.Builder()
            .withConsistentReads(DynamoDBMapperConfig.ConsistentReads.CONSISTENT)
            .withSaveBehavior(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES)
            .build()

    private suspend fun <RETURN> tryToMakingNetworkCall(function: suspend () -> RETURN): RETURN = coroutineScope {
        withContext(Dispatchers.IO) {
            try {
                function()
            }catch (e : UnknownHostException) { throw BaseServiceException(400031, e.message ?: "") }
            catch (e : Exception) {
                Log.wtf("CloudCFTVDataSourceImpl", e.grabStackTrace())
                when (e) {
                    is UnknownHostException -> { throw NetworkException }
                    is AmazonServiceException, is AmazonClientException, is CognitoNotAuthorizedException, is NotAuthorizedException -> {
                        // Auth or AWS errors get exactly one token refresh and one rerun; a second
                        // failure is mapped, not retried.
                        tryRefreshAndRerun(function)
                    } else -> {
                        throw handleException(e)
                    }
                }
            }
        }
    }

    // Called from inside withContext, so the rerun also runs on the IO dispatcher; both refresh
    // and rerun failures pass through handleException, so callers only ever see
    // BaseServiceException types.
    private suspend fun <RETURN> tryRefreshAndRerun(function: suspend () -> RETURN): RETURN {
        //if that fail token may be expired, instead fetch and refresh token live a fresh new one
        try { idTokenService.refreshToken() } catch (e: Exception) { throw handleException(e) }
        //if you successfully fetch a new idToken you can safely rerun our function after this
        //or if fail again throw your error. Here we don't care what's going on just throw the error
        try { return function() } catch (e: Exception) { throw handleException(e) }
    }

    // The auth cases are tested first, so they map to UserNotAuthorizedException even if they also
    // match a broader AWS type below; for example, an IllegalStateException with message "x"
    // becomes BaseServiceException(11, "x").
    private fun handleException(it: Exception): BaseServiceException = when (it) {
        is UserSessionExpired, is CognitoNotAuthorizedException, is NotAuthorizedException -> UserNotAuthorizedException//Session expired
        is AmazonServiceException -> AmazonException//Amazon specific error
        is AmazonClientException -> UserNotAuthorizedException
        is UnknownHostException -> BaseServiceException(400031, it.message ?: "")
        else -> BaseServiceException(11, it.message ?: "")
    }

}
