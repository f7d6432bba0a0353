/*
 * Retrofit declarations for the DVR cloud endpoints: subaccounts and their tokens, device creation
 * and removal, subaccount permissions, labels, label migration and camera lists. Retrofit
 * generates the calls from these signatures. Paths are resolved against the base URL of the
 * Retrofit instance that creates the proxy, such as one from ApiServiceFactory.
 */
package br.virtus.jfl.amiot.data.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * These suspend calls throw HttpException on non-2xx responses. The nullable return types let an
 * empty body come back as null.
 */
interface ActiveCloudIoTApiInterface {

    /**
     * Each method takes the full Authorization header value as a parameter, so callers must
     * include any prefix themselves.
     */
    @POST("dvr/subaccount")
    suspend fun createSubaccount(
        @Body body: AccountRequest,
        @Header("Authorization") authorization: String
    ): AccountResponseModel?

    @GET("dvr/subaccount/token/")
    suspend fun getSubaccountToken(
        @Query("accountId") accountId: String,
        @Header("Authorization") authorization: String
    ): TokenResponseModel?

    @POST("dvr/device")
    suspend fun createDevice(
        @Body body: CreateDeviceRequestModel,
        @Header("Authorization") authorization: String
    ): CreateDeviceResponseModel?

    @DELETE("dvr/device")
    suspend fun deleteDevice(
        @Query("dvrpk") dvrpk: String,
        @Query("dvrlabel") dvrlabel: String,
        @Header("Authorization") authorization: String
    ): DefaultResponseModel?

    @DELETE("dvr/subaccount/permission")
    suspend fun deleteSubaccountPermission(
        @Query("accountId") accountId: String,
        @Query("dvrpk") dvrpk: String,
        @Header("Authorization") authorization: String
    ): DeleteSubaccountPermissionResponseModel?

    @PUT("dvr/label")
    suspend fun editCFTVLabel(
        @Body body: EditCFTVLabelRequest,
        @Header("Authorization") authorization: String
    ): DefaultResponseModel?

    @PUT("dvr/migration")
    suspend fun migrateCFTVLabel(
        @Body body: MigrateLabelRequest,
        @Header("Authorization") authorization: String
    ): MigrationLabelResponseModel?

    @GET("dvr/camera")
    suspend fun getCameraList(
        @Query("deviceSerial") deviceSerial: String,
        @Header("Authorization") authorization: String
    ): DvrCamerasResponseModel?
}
