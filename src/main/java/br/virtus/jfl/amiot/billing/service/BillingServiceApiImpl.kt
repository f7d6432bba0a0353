/*
 * Wraps a Retrofit billing API for subscription validation, company-code generation and
 * company-user associations. Each call first fetches a fresh bearer token from the authentication
 * holder and passes it with the request. Validation and code generation run inside a TaskRepeater,
 * and any exception from them is rethrown as the result of ErrorConverterHelper. The association
 * calls differ by method: some raise BaseServiceException built from the JSON error body, some
 * return only the HTTP success flag, and one falls back to an empty list.
 */
package br.virtus.jfl.amiot.billing.service

import android.util.Log
import androidx.annotation.Keep
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCodeGenerationRequest
import br.virtus.jfl.amiot.billing.datasource.remote.model.PurchaseRequest
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.Task
import br.virtus.jfl.amiot.billing.utils.ErrorConverterHelper
import br.virtus.jfl.amiot.billing.utils.TaskRepeater
import br.virtus.jfl.amiot.data.extensions.addBearerPrefix
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.data.service.AssociationRequest
import br.virtus.jfl.amiot.data.service.AssociationResult
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import br.virtus.jfl.amiot.data.service.DeleteAssociationRequestModel
import br.virtus.jfl.amiot.data.service.DeleteCompanyRequestModel
import br.virtus.jfl.amiot.data.service.UpdateAssociationRequestModel
import br.virtus.jfl.amiot.domain.BaseServiceException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

@Keep
class BillingServiceApiImpl constructor(
    apiServiceFactory: ApiServiceFactory,
    private val authenticationServiceHolder: AuthenticationServiceHolder
) : BillingServiceApi {

    /**
     * The service is created once per instance with a fixed base URL, so every method shares it.
     */
    private val service = apiServiceFactory.createService(
        BillingServiceInterface::class.java,
        "https://api.mobile.v4.service.example/"
    )

    /**
     * Called inside each request rather than cached, so every call sends the token the holder
     * returns at that moment.
     */
    private suspend fun createBearerAccessToken(): String {
        return authenticationServiceHolder.get().getToken().addBearerPrefix()
    }

    override suspend fun validate(
        packageName: String,
        productId: String,
        purchaseToken: String,
        orderId: String,
        userIdentityId: String
    ): Subscription = try {
        // Everything inside the Task, the token fetch included, runs under TaskRepeater; any
        // exception that leaves execute() reaches the catch below.
        TaskRepeater(Task {
            val purchaseRequest = PurchaseRequest(
                packageName, productId, purchaseToken, orderId, userIdentityId
            )

            val response = service.validatePurchase(purchaseRequest, createBearerAccessToken())
            // A null body throws here, and the catch converts it like any other failure.
            val purchaseResponse = response.body!!

            Subscription().apply {
                // Both flags are true only for the value 1: an acknowledgementState of 0 or 2
                // gives false.
                isAcknowledged = purchaseResponse.acknowledgementState == 1
                isAutoRenewing = purchaseResponse.autoRenewStatus == 1
                expiryTimeMillis = purchaseResponse.expirationDateMillis
                state = purchaseResponse.subscriptionStatus
                platformType = purchaseResponse.platform
                startTimeMillis = purchaseResponse.purchaseDateMillis
                sku = purchaseResponse.skuId
                userId = purchaseResponse.userId
                this.userIdentityId = purchaseResponse.userIdentityId
                skuPurchaseToken = purchaseResponse.purchaseToken
                // When the response leaves isValidated null, the subscription is marked validated
                // with 1.
                validated = purchaseResponse.isValidated ?: 1
            }
        }).execute()
    } catch (e: Exception) {
        throw ErrorConverterHelper.convertErrorResponse(e)
    }

    override suspend fun createAssociation(associationRequest: AssociationRequest): AssociationResult.CompanyResult {

        val response: Response<AssociationResult> = service.createAssociation(
            associationRequest,
            createBearerAccessToken()
        )

        // The error body must be JSON holding "code" and "message"; if it is absent or lacks
        // either key, the call throws instead of raising BaseServiceException, and nothing here
        // catches it.
        if (!response.isSuccessful) {
            val jObjError = JSONObject(response.errorBody()!!.string())
            Log.d(TAG, "createAssociation: jObjError = $jObjError")
            throw BaseServiceException(
                httpCode = jObjError.getInt("code"),
                message = jObjError.getString("message")
            )
        }

        // A successful call carries the association's company in Item.
        return response.body()!!.Item
    }

    /**
     * The response body is ignored and only the HTTP status decides the result, while transport
     * errors still propagate as exceptions.
     */
    override suspend fun updateAssociation(associationId: String, displayName: String): Boolean {

        val request = UpdateAssociationRequestModel(associationId, displayName)

        return service.updateAssociation(request, createBearerAccessToken()).isSuccessful

    }

    override suspend fun deleteAssociation(associationId: String): Boolean {

        val request = DeleteAssociationRequestModel(associationId)

        return service.deleteAssociation(request, createBearerAccessToken()).isSuccessful

    }

    /**
     * An HTTP failure and a successful reply without associations both give an empty list, so
     * callers cannot tell them apart.
     */
    override suspend fun getCompanyAssociations(companyCode: String): List<Association> {

        val response = service.getCompanyAssociations(companyCode, createBearerAccessToken())

        if (!response.isSuccessful) {
            return listOf()
        }

        return response.body()?.associations ?: listOf()
    }

    /**
     * This method does not override the interface, so it is reachable only through this concrete
     * class; it uses the same JSON error handling as createAssociation.
     */
    @Throws(BaseServiceException::class, IOException::class, JSONException::class)
    suspend fun getAssociation(userId: String): Association {
        val response = service.getUserAssociation(userId, createBearerAccessToken())

        if (!response.isSuccessful) {
            val jObjError = JSONObject(response.errorBody()!!.string())

            Log.d(TAG, "getAssociation: jObjError = $jObjError")
            throw BaseServiceException(
                httpCode = jObjError.getInt("code"),
                message = jObjError.getString("message")
            )
        }

        // A successful response with an empty body throws here.
        return response.body()!!
    }

    override suspend fun deleteCompanyAndAssociations(companyCode: String): Boolean {

        val request = DeleteCompanyRequestModel(companyCode)

        // The result reports only whether the server accepted the deletion of the company and its
        // associations.
        return service.deleteCompanyAndAssociations(request, createBearerAccessToken()).isSuccessful

    }

    /**
     * Follows the same pattern as validate: the request is sent with no arguments of its own, and
     * any failure, a null body included, goes through ErrorConverterHelper.
     */
    @Keep
    override suspend fun generateCompanyCode(): CompanyCode = try {
        TaskRepeater(Task {
            val request = CompanyCodeGenerationRequest()
            val response = service.generateCompanyCode(request, createBearerAccessToken())
            response.body!!.toCompanyCode()
        }).execute()
    } catch (e: Exception) {
        throw ErrorConverterHelper.convertErrorResponse(e)
    }

    companion object {
        /**
         * Log tag used by the debug output of the two methods that parse error bodies.
         */
        const val TAG = "BillingServiceApiImpl"
    }
}
