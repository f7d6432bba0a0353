/*
 * Stores and edits the signed-in user's alarm system records in DynamoDB, keyed by the cached
 * Cognito user id plus each model's sort key. Creates, single reads, deletes and the list query go
 * through the DynamoDB mapper, while the partial updates build UpdateItemRequest expressions by
 * hand for the low-level client. Every public method except the migration wraps its body in
 * tryToMakingNetworkCall, which refreshes the id token and retries once on AWS or authorization
 * errors and turns the final failure into a BaseServiceException through handleException. Methods
 * that take a model overwrite its userId with the session's id before writing, so callers need not
 * set it.
 */
package br.virtus.jfl.amiot.data.repository

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.data.datasource.MigrateAlarmStationsDataSource
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import com.amazonaws.services.dynamodbv2.model.ReturnValue
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CloudAlarmSystemRepositoryImpl(
    private val cognitoManager: CognitoSessionManager,
    private val idTokenService: IdTokenService,
    private val migrateDataSourceDataSource: MigrateAlarmStationsDataSource
) : CloudAlarmSystemRepository {

    /**
     * Plain strings are DynamoDB attribute names, and the ones starting with a colon are
     * expression value placeholders; the update methods pair them, for example "#AlarmSystemLabel"
     * in the expression bound through attrNames to alarmSystemLabel and ":labelVal" bound through
     * attrValues.
     */
    companion object {
        const val userIdAttributeName = "UserId"
        const val sortKeyAttributeName = "SortKey"
        const val alarmSystemLabelValue = ":labelVal"
        const val alarmSystemLabel = "AlarmSystemLabel"
        const val alarmSystemNameValue = ":nameVal"
        const val alarmSystemName = "AlarmSystemName"
        const val alarmSystemIdentifier = "AlarmSystemIdentifier"
        const val alarmSystemIdentifierValue = ":identifierVal"
        const val entityCameraAssociations = "EntityCameraAssociations"
        const val entityCameraAssociationsValue = ":entityCameraAssociationsVal"
        const val associatedVideoDevices = "AssociatedVideoDevices"
        const val associatedVideoDevicesValue = ":AssociatedVideoDevicesVal"
        const val dvrAssociation = "DVRAssociation"
        const val dvrAssociationValue = ":dvrAssociationVal"
        const val dvrSerialNumber = "DVRSerialNumber"
        const val dvrSerialNumberValue = ":dvrSNVal"
    }

    /**
     * Both handles are read once at construction, so later changes to the session manager's
     * instances are not seen by this repository.
     */
    private val dynamoDBMapper: DynamoDBMapper = cognitoManager.dynamoDBMapperInstance
    private val dynamoDBClient: AmazonDynamoDBClient = cognitoManager.amazonDynamoDBClient

    /**
     * A getter rather than a stored value, so every request reads the session's current cached id.
     */
    private val userId: String
        get() = cognitoManager.cachedUserId

    /**
     * Maps a failure to the exception type callers see, passing the numeric codes through without
     * further meaning here; a null error code or message becomes an empty string.
     */
    private fun handleException(e: Exception): BaseServiceException {
        return when {
            // The authorization check comes first because when takes the first matching branch, so
            // these errors become UserNotAuthorizedException even if they also match the
            // AmazonServiceException branch below.
            e is CognitoNotAuthorizedException || e is NotAuthorizedException -> UserNotAuthorizedException
            e is AmazonServiceException -> BaseServiceException(11, e.errorCode ?: "")
            e is UnknownHostException -> BaseServiceException(400031, e.message ?: "")
            else -> BaseServiceException(11, e.message ?: "")
        }
    }

    /**
     * Second attempt used by tryToMakingNetworkCall: refreshes the id token, then runs the same
     * block once more. Failures of either the refresh or the rerun are mapped by handleException
     * and thrown, with no further retry.
     */
    private suspend fun <T> tryRefreshAndRerun(function: suspend () -> T): T {
        try {
            idTokenService.refreshToken()
        } catch (e: Exception) {
            throw handleException(e)
        }

        try {
            return function.invoke()
        } catch (e: Exception) {
            throw handleException(e)
        }
    }

    // Runs the call on the IO dispatcher; on service or authorization errors the token is refreshed and the call retried once
    private suspend fun <T> tryToMakingNetworkCall(function: suspend () -> T): T {
        // The retry reruns the whole block, so blocks must tolerate running twice; the ones below
        // only reassign userId and repeat the same request. A BaseServiceException thrown inside a
        // block falls to the else branch and is passed through handleException.
        return coroutineScope {
            withContext(Dispatchers.IO) {
                try {
                    function.invoke()
                } catch(e: Exception) {
                    Log.e("AlarmSystemRepository", "Exception on: ", e)
                    when (e) {
                        is AmazonServiceException, is CognitoNotAuthorizedException, is NotAuthorizedException -> tryRefreshAndRerun(function)
                        else -> throw handleException(e)
                    }
                }
            }
        }
    }

    /**
     * Stamps the owner onto the model, saves the whole item through the mapper and returns the
     * same instance.
     */
    override suspend fun createSoltaVo(model: AlarmSystemModel): AlarmSystemModel {
        return tryToMakingNetworkCall {
            model.userId = userId
            dynamoDBMapper.save(model)
            model
        }
    }

    /**
     * A missing item surfaces as BaseServiceException with code 11 after going through
     * handleException's generic branch.
     */
    override suspend fun getSoltaVoById(id: String): AlarmSystemModel {
        return tryToMakingNetworkCall {
            // The mapper returns null when the user has no such item.
            dynamoDBMapper.load(AlarmSystemModel::class.java, userId, id)
                ?: throw BaseServiceException(11, "Alarm system not found")
        }
    }

    override suspend fun getUserAlarmSystems(): List<AlarmSystemModel> {
        return tryToMakingNetworkCall {
            // The mapper takes the hash key from a model instance, so a blank model carrying only
            // userId selects all of the user's items.
            val model = AlarmSystemModel()
            model.userId = userId

            val attrValues = HashMap<String, AttributeValue>().apply {
                // Only items whose Version attribute equals this string pass the filter below.
                this[":version"] = AttributeValue().withS("4.0")
            }

            // The filter runs after items are read for the user's key, so items of other versions
            // or without AlarmSystemKey are dropped from the result. Reads are eventually
            // consistent, so a just-written item may be missing.
            val queryExpression = DynamoDBQueryExpression<AlarmSystemModel>()
                .withHashKeyValues(model)
                .withFilterExpression("Version = :version AND attribute_exists(AlarmSystemKey)")
                .withExpressionAttributeValues(attrValues)
                .withConsistentRead(false)

            dynamoDBMapper.query(AlarmSystemModel::class.java, queryExpression)
        }
    }

    /**
     * Not wrapped in tryToMakingNetworkCall: no dispatcher switch and no token retry; the result
     * is true only when the migration result reports success.
     */
    override suspend fun migrateAllAlarmStations(): Boolean {
        return migrateDataSourceDataSource.migrate().isSuccess
    }

    /**
     * Deletes by the model's keys after setting userId to the session's id.
     */
    override suspend fun removeSoltaVo(model: AlarmSystemModel) {
        tryToMakingNetworkCall {
            model.userId = userId
            dynamoDBMapper.delete(model)
        }
    }

    /**
     * Deletes only the EntityCameraAssociations attribute of the item. The model is returned
     * unchanged apart from userId, so its own entityCameraAssociations still holds the old value.
     */
    override suspend fun removeSoltaVoAssociation(model: AlarmSystemModel): AlarmSystemModel {
        return tryToMakingNetworkCall {
            model.userId = userId

            // The item key is UserId plus the model's dynamoSortKey; the same pair is built in
            // each update method below.
            val key = HashMap<String, AttributeValue>().apply {
                this[userIdAttributeName] = AttributeValue(model.userId)
                this[sortKeyAttributeName] = AttributeValue(model.dynamoSortKey)
            }

            val attrNames = HashMap<String, String>()
            attrNames["#EntityCameraAssociations"] = entityCameraAssociations

            val updateItemRequest = UpdateItemRequest()
                .withTableName("active-mobile-v4")
                .withKey(key)
                .withUpdateExpression("remove #EntityCameraAssociations")
                .withExpressionAttributeNames(attrNames)
                .withReturnValues(ReturnValue.ALL_NEW)
            // ALL_NEW is requested but the response is discarded.
            dynamoDBClient.updateItem(updateItemRequest)
            model
        }
    }

    /**
     * Rewrites label, identifier and name, and sets or removes the camera attributes depending on
     * which model fields are null, in one UpdateItem call.
     */
    override suspend fun updateSoltaVo(model: AlarmSystemModel): AlarmSystemModel {
        return tryToMakingNetworkCall {
            model.userId = userId

            val key = HashMap<String, AttributeValue>().apply {
                this[userIdAttributeName] = AttributeValue(model.userId)
                this[sortKeyAttributeName] = AttributeValue(model.dynamoSortKey)
            }

            val attrNames = HashMap<String, String>()
            attrNames["#AlarmSystemIdentifier"] = alarmSystemIdentifier
            attrNames["#AlarmSystemLabel"] = alarmSystemLabel
            attrNames["#AssociatedVideoDevices"] = associatedVideoDevices
            attrNames["#EntityCameraAssociations"] = entityCameraAssociations
            attrNames["#AlarmSystemName"] = alarmSystemName

            val attrValues = HashMap<String, AttributeValue>().apply {
                this[alarmSystemLabelValue] = AttributeValue().withS(model.label)
                this[alarmSystemIdentifierValue] = AttributeValue().withS(model.alarmIdentifier)
                // placeName is stored under the AlarmSystemName attribute.
                this[alarmSystemNameValue] = AttributeValue().withS(model.placeName)
            }

            val builder = StringBuilder()
            builder.append("set #$alarmSystemLabel = $alarmSystemLabelValue, ")
            builder.append("#$alarmSystemIdentifier = $alarmSystemIdentifierValue, ")
            builder.append("#$alarmSystemName = $alarmSystemNameValue")

            // Null video devices remove both camera attributes, whatever entityCameraAssociations
            // holds. The expression then ends "#AlarmSystemName = :nameVal remove
            // #EntityCameraAssociations, #AssociatedVideoDevices".
            if (model.associatedVideoDevices == null) {
                builder.append(" remove #$entityCameraAssociations, #$associatedVideoDevices")
            } else {
                // Stored as a list of strings; ["a", "b"] becomes L[S "a", S "b"].
                attrValues[associatedVideoDevicesValue] = AttributeValue().withL(model.associatedVideoDevices!!.map {
                    AttributeValue().withS(it)
                })
                builder.append(", #$associatedVideoDevices = $associatedVideoDevicesValue ")

                // Devices present but no associations: the SET clause gets the devices and a
                // REMOVE clause deletes the association attribute.
                if (model.entityCameraAssociations == null) {
                    builder.append(" remove #$entityCameraAssociations")
                } else {
                    // Zones with empty camera lists are left out; {"z1": ["c1"], "z2": []} is
                    // stored as a map holding only z1. If every list is empty, an empty map is
                    // written.
                    val cameraAssociations = HashMap<String, AttributeValue>()
                    model.entityCameraAssociations!!.forEach {
                        if (it.value.isNotEmpty()) {
                            cameraAssociations[it.key] = AttributeValue().withL(it.value.map { cameraId -> AttributeValue().withS(cameraId) })
                        }
                    }
                    attrValues[entityCameraAssociationsValue] = AttributeValue().withM(cameraAssociations)
                    builder.append(", #$entityCameraAssociations = $entityCameraAssociationsValue ")
                }
            }
            // Each expression name placed in attrNames appears in every expression built above, in
            // both the null and non-null branches.
            val updateItemRequest = UpdateItemRequest()
                .withTableName("active-mobile-v4")
                .withKey(key)
                .withUpdateExpression(builder.toString())
                .withExpressionAttributeValues(attrValues)
                .withExpressionAttributeNames(attrNames)
                .withReturnValues(ReturnValue.ALL_NEW)
            dynamoDBClient.updateItem(updateItemRequest)
            model
        }
    }

    /**
     * Overwrites the whole EntityCameraAssociations map. A null entityCameraAssociations makes the
     * !! below throw, which reaches the caller as BaseServiceException code 11.
     */
    override suspend fun updateSoltaVoAssociation(model: AlarmSystemModel): AlarmSystemModel {
        return tryToMakingNetworkCall {
            model.userId = userId

            val key = HashMap<String, AttributeValue>().apply {
                this[userIdAttributeName] = AttributeValue(model.userId)
                this[sortKeyAttributeName] = AttributeValue(model.dynamoSortKey)
            }

            val attrNames = HashMap<String, String>()
            attrNames["#EntityCameraAssociations"] = entityCameraAssociations

            val attrValues = HashMap<String, AttributeValue>()

            val builder = StringBuilder()

            val cameraAssociations = HashMap<String, AttributeValue>()
            // Same conversion as in updateSoltaVo: zones with empty lists are dropped, so an
            // all-empty input stores an empty map.
            model.entityCameraAssociations!!.forEach {
                if (it.value.isNotEmpty()) {
                    cameraAssociations[it.key] = AttributeValue().withL(it.value.map { cameraId -> AttributeValue().withS(cameraId) })
                }
            }
            attrValues[entityCameraAssociationsValue] = AttributeValue().withM(cameraAssociations)
            builder.append("set #$entityCameraAssociations = $entityCameraAssociationsValue")

            val updateItemRequest = UpdateItemRequest()
                .withTableName("active-mobile-v4")
                .withKey(key)
                .withUpdateExpression(builder.toString())
                .withExpressionAttributeValues(attrValues)
                .withExpressionAttributeNames(attrNames)
                .withReturnValues(ReturnValue.ALL_NEW)
            dynamoDBClient.updateItem(updateItemRequest)
            model
        }
    }

    /**
     * Changes only the AlarmSystemLabel attribute, leaving the rest of the item as stored.
     */
    override suspend fun updateSoltaVoLabel(model: AlarmSystemModel): AlarmSystemModel {
        return tryToMakingNetworkCall {
            model.userId = userId

            val key = HashMap<String, AttributeValue>().apply {
                this[userIdAttributeName] = AttributeValue(model.userId)
                this[sortKeyAttributeName] = AttributeValue(model.dynamoSortKey)
            }

            val attrNames = HashMap<String, String>()
            attrNames["#AlarmSystemLabel"] = alarmSystemLabel

            val attrValues = HashMap<String, AttributeValue>().apply {
                this[alarmSystemLabelValue] = AttributeValue().withS(model.label)
            }

            val builder = StringBuilder()
            builder.append("set #$alarmSystemLabel = $alarmSystemLabelValue")

            val updateItemRequest = UpdateItemRequest()
                .withTableName("active-mobile-v4")
                .withKey(key)
                .withUpdateExpression(builder.toString())
                .withExpressionAttributeValues(attrValues)
                .withExpressionAttributeNames(attrNames)
                .withReturnValues(ReturnValue.ALL_NEW)
            dynamoDBClient.updateItem(updateItemRequest)
            model
        }
    }

}
