/*
 * Implements ActiveCloudIotApi by forwarding each call to a service built once against a fixed
 * base URL. Each method packs its arguments into the request shape the service expects, fetches a
 * bearer token through createBearerAccessToken, and returns the service's response model as is.
 * getCameraList is the exception: it unwraps the result field. Only the service and the token
 * holder are kept between calls.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep
import br.virtus.jfl.amiot.data.extensions.addBearerPrefix
import br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi
import br.virtus.jfl.amiot.data.service.AccountRequest
import br.virtus.jfl.amiot.data.service.AccountResponseModel
import br.virtus.jfl.amiot.data.service.ActiveCloudIoTApiInterface
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import br.virtus.jfl.amiot.data.service.CreateDeviceRequestModel
import br.virtus.jfl.amiot.data.service.CreateDeviceResponseModel
import br.virtus.jfl.amiot.data.service.DefaultResponseModel
import br.virtus.jfl.amiot.data.service.DeleteSubaccountPermissionResponseModel
import br.virtus.jfl.amiot.data.service.DvrCameras
import br.virtus.jfl.amiot.data.service.EditCFTVLabelRequest
import br.virtus.jfl.amiot.data.service.MigrateLabelRequest
import br.virtus.jfl.amiot.data.service.MigrationLabelResponseModel
import br.virtus.jfl.amiot.data.service.TokenResponseModel

@Keep
class ActiveCloudIotApiImpl(
    apiServiceFactory: ApiServiceFactory,
    private val authenticationServiceHolder: AuthenticationServiceHolder
) : ActiveCloudIotApi {

    /**
     * Built once at construction, so every request from this instance goes to this base URL.
     */
    private val service: ActiveCloudIoTApiInterface = apiServiceFactory.createService(
        ActiveCloudIoTApiInterface::class.java,
        "https://api.mobile.v4.cloud.example/"
    )

    // Appended to the account id when creating a subaccount
    private val environmentPathPrefix = 3

    /**
     * Runs on every request, so each call asks the holder for its current token instead of caching
     * one; a failure while getting it ends the call before anything is sent.
     */
    private suspend fun createBearerAccessToken(): String = authenticationServiceHolder.get().getToken().addBearerPrefix()

    override suspend fun createDevice(
        deviceName: String,
        deviceVerificationCode: String,
        deviceType: String
    ): CreateDeviceResponseModel? = service.createDevice(
        CreateDeviceRequestModel(
            deviceName,
            deviceVerificationCode,
            deviceType
        ), createBearerAccessToken()
    )

    /**
     * The number is appended as text, so accountId "abc" is sent as "abc3".
     */
    override suspend fun createSubaccount(accountId: String): AccountResponseModel? = service.createSubaccount(
        AccountRequest("$accountId$environmentPathPrefix"),
        createBearerAccessToken()
    )

    /**
     * The device id, verification code and token are passed through in that order with no checks.
     */
    override suspend fun deleteDevice(
        deviceId: String,
        deviceVerificationCode: String
    ): DefaultResponseModel? = service.deleteDevice(
        deviceId,
        deviceVerificationCode,
        createBearerAccessToken()
    )

    override suspend fun deleteSubaccountPermission(
        deviceId: String,
        subAccountId: String
    ): DeleteSubaccountPermissionResponseModel? = service.deleteSubaccountPermission(
        deviceId,
        subAccountId,
        createBearerAccessToken()
    )

    /**
     * Sends the camera id and label as an EditCFTVLabelRequest to editCFTVLabel; no verification
     * code is part of the request.
     */
    override suspend fun editDeviceVerificationCode(
        cameraId: String,
        cameralabel: String
    ): DefaultResponseModel? = service.editCFTVLabel(
        EditCFTVLabelRequest(cameraId, cameralabel),
        createBearerAccessToken()
    )

    /**
     * accountId is sent as the device serial. The safe call returns null when the service response
     * is null instead of reading result.
     */
    override suspend fun getCameraList(accountId: String): DvrCameras? = service.getCameraList(
        deviceSerial = accountId,
        authorization = createBearerAccessToken()
    )?.result

    override suspend fun getSubaccountToken(subaccountId: String): TokenResponseModel? = service.getSubaccountToken(
        accountId = subaccountId,
        authorization = createBearerAccessToken()
    )

    /**
     * Each pair becomes an EditCFTVLabelRequest, with first as the camera id and second as the
     * label. Order is kept, and an empty list sends an empty list.
     */
    override suspend fun migrateDvrLabels(
        userId: String,
        userEmail: String,
        dvrId: String,
        dvrMac: String,
        labels: List<Pair<String, String>>
    ): MigrationLabelResponseModel? = service.migrateCFTVLabel(
        body = MigrateLabelRequest(
            userId,
            userEmail,
            dvrId,
            dvrMac,
            labels.map { EditCFTVLabelRequest(it.first, it.second) }),
        authorization = createBearerAccessToken()
    )
}
