/*
 * Reads, writes and deletes the signed-in user's home device records in DynamoDB through a
 * DynamoDBMapper, and stamps each record with the user id from ApplicationDataProvider before it
 * is sent. Every public operation passes its body to tryToMakingNetworkCall. That helper runs the
 * body on the IO dispatcher and turns failures into BaseServiceException codes or
 * UserNotAuthorizedException. On auth or AWS errors it first refreshes the token through
 * IdTokenService and runs the body once more. Models passed in are changed in place and returned.
 */
package br.virtus.jfl.amiot.data.datasource

import android.util.Log
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CloudHomeDeviceModel
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import java.net.UnknownHostException
import kotlin.io.AccessDeniedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CloudHomeDeviceDataSourceImpl(
    private val dynamoDBMapper: DynamoDBMapper,
    private val idTokenService: IdTokenService,
    private val applicationDataProvider: ApplicationDataProvider
) : CloudHomeDeviceDataSource {

    override suspend fun getUserDeviceList(): List<CloudHomeDeviceModel> = tryToMakingNetworkCall {
        // A model with only userId set serves as the hash key, so the query returns every item in
        // that user's partition.
        val account = CloudHomeDeviceModel().also {
            it.userId = applicationDataProvider.cognitoUserId
        }

        val request = DynamoDBQueryExpression<CloudHomeDeviceModel>()
            .withHashKeyValues(account)
            .withConsistentRead(false)
        dynamoDBMapper.query(CloudHomeDeviceModel::class.java, request)
    }

    override suspend fun createHomeDevice(model: CloudHomeDeviceModel): CloudHomeDeviceModel = tryToMakingNetworkCall {
        // Unlike updateDevice, creation also fills userIdentityId, so new records carry both ids.
        model.userId = applicationDataProvider.cognitoUserId
        model.userIdentityId = applicationDataProvider.userIdentityId
        dynamoDBMapper.save(model)
        model
    }

    override suspend fun updateDevice(model: CloudHomeDeviceModel): CloudHomeDeviceModel = tryToMakingNetworkCall {
        model.userId = applicationDataProvider.cognitoUserId
        // With UPDATE_SKIP_NULL_ATTRIBUTES, fields left null on the model keep their stored
        // values, so a partly filled model changes only the fields it sets.
        val mapperConfig = DynamoDBMapperConfig.Builder()
            .withConsistentReads(DynamoDBMapperConfig.ConsistentReads.CONSISTENT)
            .withSaveBehavior(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES)
            .build()
        dynamoDBMapper.save(model, mapperConfig)
        model
    }

    override suspend fun updateDevices(list: List<CloudHomeDeviceModel>) = tryToMakingNetworkCall {
        // The id is read once and applied to every item. An empty list makes no calls and still
        // returns true.
        val cognitoId = applicationDataProvider.cognitoUserId
        list.forEach {
            it.userId = cognitoId
        }
        val mapperConfig = DynamoDBMapperConfig.Builder()
            .withConsistentReads(DynamoDBMapperConfig.ConsistentReads.CONSISTENT)
            .withSaveBehavior(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES)
            .build()
        // Each item is saved on its own so the skip-null save behaviour applies; true when every save succeeded.
        list.forEach { dynamoDBMapper.save(it, mapperConfig) }
        true
    }

    override suspend fun removeDevices(models: Array<CloudHomeDeviceModel>) = tryToMakingNetworkCall {
        // Exactly one element is deleted directly. Zero or several elements, including an empty
        // array, go to removeBatch.
        models.singleOrNull()?.let { item ->
            item.userId = applicationDataProvider.cognitoUserId
            dynamoDBMapper.delete(item)
            true
        } ?: removeBatch(*models)
    }

    private suspend fun removeBatch(vararg devices: CloudHomeDeviceModel): Boolean {
        val cognitoId = applicationDataProvider.cognitoUserId
        devices.forEach {
            it.userId = cognitoId
        }
        val mapperConfig = DynamoDBMapperConfig.Builder()
            .withConsistentReads(DynamoDBMapperConfig.ConsistentReads.CONSISTENT)
            .withSaveBehavior(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES)
            .build()
        // Devices are passed as the delete list with nothing to save. batchWrite returns the
        // batches that failed, so an empty result means every delete went through.
        return dynamoDBMapper.batchWrite(emptyList<CloudHomeDeviceModel>(), devices.asList(), mapperConfig).isEmpty()
    }

    /**
     * The body may run twice, so each body sets its ids again before writing, and a rerun sends
     * the same values.
     */
    private suspend fun <RETURN> tryToMakingNetworkCall(function: suspend () -> RETURN): RETURN =
        coroutineScope {
            withContext(Dispatchers.IO) {
                try {
                    function()
                } catch (e: Exception) {
                    // A host lookup failure is mapped to code 77 at once and is never retried.
                    if (e is UnknownHostException) {
                        throw BaseServiceException(77, e.message ?: "")
                    }

                    // Only these types trigger a token refresh and one retry. Any failure in that
                    // second attempt, including one from refreshToken itself, is mapped by the
                    // inner catches below.
                    when (e) {
                        is NotAuthorizedException,
                        is AccessDeniedException,
                        is AmazonServiceException,
                        is AmazonClientException,
                        is CognitoNotAuthorizedException -> {
                            Log.e(TAG, e.grabStackTrace())
                            // Refresh the token and retry the call once
                            try {
                                idTokenService.refreshToken()
                                function()
                            } catch (e: UnknownHostException) {
                                throw BaseServiceException(77, e.message ?: "")
                            } catch (e: CognitoNotAuthorizedException) {
                                Log.e(TAG, e.grabStackTrace())
                                // An auth failure that persists after a refresh is reported as
                                // UserNotAuthorizedException rather than a coded error.
                                throw UserNotAuthorizedException
                            } catch (e: NotAuthorizedException) {
                                Log.e(TAG, e.grabStackTrace())
                                throw UserNotAuthorizedException
                            } catch (e: Exception) {
                                Log.e(TAG, e.grabStackTrace())
                                // Any other failure on the retry becomes code 11.
                                throw BaseServiceException(11, e.message ?: "")
                            }
                        }
                        else -> {
                            Log.e(TAG, e.grabStackTrace())
                            // Other exceptions whose message names an unresolvable host are still
                            // mapped to 77. For example, an IllegalStateException("boom") becomes
                            // BaseServiceException(66, "boom").
                            if (e.message?.contains("Unable to resolve host") == true) {
                                throw BaseServiceException(77, e.message ?: "")
                            } else {
                                throw BaseServiceException(66, e.message ?: "")
                            }
                        }
                    }
                }
            }
        }

    companion object {
        /**
         * The tag is 23 characters long, the limit Android's Log applies to tags on older API
         * levels.
         */
        private const val TAG = "CloudHomeDeviceDataSour"
    }
}
