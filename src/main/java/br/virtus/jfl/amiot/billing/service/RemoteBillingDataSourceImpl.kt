/*
 * Reads subscription and SKU records from a DynamoDB store and sends purchase validation and
 * company-code requests to a billing API, all through one wrapper. Each public operation hands its
 * work to tryToMakingNetworkCall, which runs it via runIO and doUntil. On failure it passes the
 * error to handleTokenAuthException, which refreshes the ID token only for authorization errors.
 * Errors that escape are translated by mapException into the app's domain exceptions, and
 * registerPurchase shares its result by writing it into applicationDataProvider.
 */
package br.virtus.jfl.amiot.billing.service

import android.util.Log

import br.virtus.jfl.amiot.billing.datasource.remote.RemoteSubscriptionDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.provider.CloudDbProvider
import br.virtus.jfl.amiot.billing.utils.doUntil
import br.virtus.jfl.amiot.billing.utils.runIO
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.domain.AmazonException
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import com.amazonaws.services.dynamodbv2.model.AttributeValue

import java.net.UnknownHostException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implements the remote subscription source over four injected collaborators; only
 * applicationDataProvider is written to, through its purchaseSubscription property.
 */
class RemoteBillingDataSourceImpl(
    private val idTokenService: IdTokenService,
    private val billingServiceApi: BillingServiceApi,
    private val cloudDbProvider: CloudDbProvider,
    private val applicationDataProvider: ApplicationDataProvider
) : RemoteSubscriptionDataSource {

    override suspend fun fetchSubscriptions(): List<Subscription> = tryToMakingNetworkCall {
        // Queries the UserId-index index with the signed-in Cognito user id as the hash key, using
        // eventually consistent reads; a null result from the provider becomes an empty list.
        suspendCoroutine { continuation ->
            val queryExpression = DynamoDBQueryExpression<Subscription>()
                .withHashKeyValues(Subscription(userId = applicationDataProvider.cognitoUserId))
                .withIndexName("UserId-index").withExclusiveStartKey(null).withConsistentRead(false)
            continuation.resume(cloudDbProvider.query(Subscription::class.java, queryExpression) ?: emptyList())
        }
    }

    override suspend fun fetchSkuDetails(): List<Sku> = tryToMakingNetworkCall {
        suspendCoroutine { continuation ->
            val eav = mapOf(Pair(":enabled", AttributeValue().withN("1")))
            val scanExpression = DynamoDBScanExpression()
                .withFilterExpression("Enabled = :enabled")
                .withExpressionAttributeValues(eav)
            continuation.resume(cloudDbProvider.scan(Sku::class.java, scanExpression) ?: emptyList())
        }
    }

    override suspend fun registerPurchase(subscriptionId: String, purchaseToken: String, orderId: String) {
        tryToMakingNetworkCall {
            // The validation result is stored rather than returned, so callers read it afterwards
            // from applicationDataProvider.purchaseSubscription.
            applicationDataProvider.purchaseSubscription = billingServiceApi.validate(
                applicationDataProvider.application.packageName,
                subscriptionId,
                purchaseToken,
                orderId,
                applicationDataProvider.userIdentityId
            )
        }
    }

    override suspend fun generateCompanyCode(): CompanyCode = tryToMakingNetworkCall { billingServiceApi.generateCompanyCode() }

    // On failure, refreshes the token when the error is an authorization one and runs the call again
    private suspend fun <T> tryToMakingNetworkCall(function: suspend () -> T): T {
        return runIO {
            try {
                // A successful attempt returns straight out of runIO, so the catch branch runs
                // only after this first attempt has thrown.
                return@runIO doUntil(task = { return@doUntil function() })
            } catch (exception: Exception) {
                Log.e("RemoteBillingDataSource", "Exception on: ", exception)
                // Any failure during recovery is swallowed to null, so the elvis below throws the
                // mapping of the first exception rather than the recovery error; for example, a
                // failed token refresh still surfaces as the original error's mapping.
                try {
                    handleTokenAuthException(exception, function)
                    return@runIO doUntil(task = { return@doUntil function() })
                } catch (ex: Exception) {
                    null
                } ?: throw mapException(exception)
            }
        }
    }

    private fun mapException(exception: Exception): Exception {
        Log.e("RemoteBillingDataSource", "handle", exception)
        // Branch order matters because AmazonServiceException is a subclass of
        // AmazonClientException and must be checked first; for example, an UnknownHostException
        // becomes BaseServiceException(400031, its message), while an existing
        // BaseServiceException passes through unchanged.
        return when {
            exception is CognitoNotAuthorizedException || exception is NotAuthorizedException -> UserNotAuthorizedException
            exception is AmazonServiceException -> BaseServiceException(11, exception.errorCode ?: "")
            exception is AmazonClientException -> AmazonException
            exception is UnknownHostException -> BaseServiceException(400031, exception.message ?: "")
            exception !is BaseServiceException -> BaseServiceException(11, exception.message ?: "")
            else -> exception
        }
    }

    private suspend fun handleTokenAuthException(exception: Exception, function: suspend () -> Any?) {
        // Only authorization errors lead to a token refresh and a further run of function; any
        // other error is thrown in mapped form, which the caller then replaces with the mapping of
        // the original exception.
        if (exception.isNotAuthorized()) {
            try {
                idTokenService.refreshToken()
            } catch (ex: Exception) {
                throw mapException(ex)
            }
            try {
                function()
            } catch (ex: Exception) {
                throw mapException(ex)
            }
        } else throw mapException(exception)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
