/*
 * Retrofit endpoint definitions for the billing backend, with paths relative to the base URL of
 * the client that builds them. Every call takes its Authorization header value from the caller.
 * Purchase validation and code generation return a decoded body wrapper, while the association
 * calls return Response so callers can inspect the status and error body themselves.
 */
package br.virtus.jfl.amiot.billing.service

import androidx.annotation.Keep
import br.virtus.jfl.amiot.billing.datasource.remote.model.BaseResponse
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCodeGenerationRequest
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCodeResponse
import br.virtus.jfl.amiot.billing.datasource.remote.model.PurchaseRequest
import br.virtus.jfl.amiot.billing.datasource.remote.model.PurchaseResponse
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.data.service.AssociationRequest
import br.virtus.jfl.amiot.data.service.AssociationResult
import br.virtus.jfl.amiot.data.service.AssociationsResult
import br.virtus.jfl.amiot.data.service.DeleteAssociationRequestModel
import br.virtus.jfl.amiot.data.service.DeleteCompanyRequestModel
import br.virtus.jfl.amiot.data.service.RemoveAssociationResult
import br.virtus.jfl.amiot.data.service.UpdateAssociationRequestModel
import br.virtus.jfl.amiot.data.service.UpdateAssociationResult
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps the interface from being removed or renamed by code shrinking, which Retrofit's
 * reflection-based proxy relies on.
 */
@Keep
interface BillingServiceInterface {

    /**
     * Without a Response wrapper, a suspend Retrofit call throws HttpException on a non-2xx status
     * instead of returning.
     */
    @POST("payment/google/validate")
    suspend fun validatePurchase(
        @Body purchase: PurchaseRequest,
        @Header("Authorization") authorization: String
    ): br.virtus.jfl.amiot.billing.datasource.remote.model.BaseResponse<PurchaseResponse>

    @POST("payment/code")
    suspend fun generateCompanyCode(
        @Body request: CompanyCodeGenerationRequest,
        @Header("Authorization") authorization: String
    ): br.virtus.jfl.amiot.billing.datasource.remote.model.BaseResponse<CompanyCodeResponse>

    @POST("association")
    suspend fun createAssociation(
        @Body request: AssociationRequest,
        @Header("Authorization") authorization: String
    ): Response<AssociationResult>

    @GET("associations")
    suspend fun getCompanyAssociations(
        @Query("CompanyId") companyId: String,
        @Header("Authorization") authorization: String
    ): Response<AssociationsResult>

    /**
     * BillingServiceApi declares no single-user lookup, so this endpoint has no counterpart there.
     */
    @GET("association")
    suspend fun getUserAssociation(
        @Query("AssociatedUserId") associatedUserId: String,
        @Header("Authorization") authorization: String
    ): Response<Association>

    @PATCH("association")
    suspend fun updateAssociation(
        @Body request: UpdateAssociationRequestModel,
        @Header("Authorization") authorization: String
    ): Response<UpdateAssociationResult>

    /**
     * Retrofit's DELETE annotation cannot carry a body, so HTTP with hasBody is used to send the
     * delete request model.
     */
    @HTTP(method = "DELETE", path = "association", hasBody = true)
    suspend fun deleteAssociation(
        @Body request: DeleteAssociationRequestModel,
        @Header("Authorization") authorization: String
    ): Response<RemoveAssociationResult>

    /**
     * Same method as deleteAssociation but on the plural path, with a company-level request model.
     */
    @HTTP(method = "DELETE", path = "associations", hasBody = true)
    suspend fun deleteCompanyAndAssociations(
        @Body request: DeleteCompanyRequestModel,
        @Header("Authorization") authorization: String
    ): Response<RemoveAssociationResult>

}
