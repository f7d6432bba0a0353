/*
 * Retrofit endpoints for reading, creating, updating and deleting company-user associations. Each
 * call takes the Authorization header value as an explicit argument. All calls except
 * updateAssociation return a Retrofit Response, so callers can inspect the HTTP status.
 */
package br.virtus.jfl.amiot.data.service

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface CompanyAssociationApiInterface {

    @GET("association")
    suspend fun getUserAssociation(
        @Query("AssociatedUserId") userId: String,
        @Header("Authorization") authorization: String
    ): Response<Association>

    @GET("associations")
    suspend fun getCompanyAssociations(
        @Query("CompanyId") companyId: String,
        @Header("Authorization") authorization: String
    ): Response<AssociationsResult>

    @POST("association")
    suspend fun createAssociation(
        @Body data: AssociationRequest,
        @Header("Authorization") authorization: String
    ): Response<AssociationResult>

    /**
     * Retrofit's DELETE annotation cannot carry a body, so the generic HTTP annotation with
     * hasBody is used to send the request model.
     */
    @HTTP(method = "DELETE", path = "association", hasBody = true)
    suspend fun deleteAssociation(
        @Body data: DeleteAssociationRequestModel,
        @Header("Authorization") authorization: String
    ): Response<RemoveAssociationResult>

    @HTTP(method = "DELETE", path = "associations", hasBody = true)
    suspend fun deleteCompanyAndAssociations(
        @Body data: DeleteCompanyRequestModel,
        @Header("Authorization") authorization: String
    ): Response<RemoveAssociationResult>

    /**
     * This call returns the parsed body directly, so a non-2xx status is thrown as an
     * HttpException instead of coming back as a Response value.
     */
    @PATCH("association")
    suspend fun updateAssociation(
        @Body data: UpdateAssociationRequestModel,
        @Header("Authorization") authorization: String
    ): DefaultResponseModel
}
