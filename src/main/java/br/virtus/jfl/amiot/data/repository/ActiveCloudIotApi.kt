/*
 * Declares suspending calls to a remote service for subaccount creation and tokens, camera
 * listing, removing subaccount permissions, migrating DVR labels, and creating, deleting or
 * editing devices. Every call takes a token string as its first argument. Each returns a response
 * model that may be null, so callers must handle a null result.
 */
package br.virtus.jfl.amiot.data.repository

import androidx.annotation.Keep

import br.virtus.jfl.amiot.data.service.AccountResponseModel
import br.virtus.jfl.amiot.data.service.CreateDeviceResponseModel
import br.virtus.jfl.amiot.data.service.DefaultResponseModel
import br.virtus.jfl.amiot.data.service.DeleteSubaccountPermissionResponseModel
import br.virtus.jfl.amiot.data.service.DvrCameras
import br.virtus.jfl.amiot.data.service.MigrationLabelResponseModel
import br.virtus.jfl.amiot.data.service.TokenResponseModel

/**
 * Keep stops code shrinking from removing or renaming this interface and its members.
 */
@Keep
interface ActiveCloudIotApi {

    suspend fun createSubaccount(
        token: String,
    ): AccountResponseModel?

    suspend fun getSubaccountToken(
        token: String,
    ): TokenResponseModel?

    suspend fun getCameraList(
        iotToken: String
    ): DvrCameras?

    suspend fun deleteSubaccountPermission(
        token: String,
        subaccountId: String
    ): DeleteSubaccountPermissionResponseModel?

    suspend fun migrateDvrLabels(
        token: String,
        dvrId: String,
        serialNumber: String,
        firmwareVersion: String,
        labels: List<Pair<String, String>>,
    ): MigrationLabelResponseModel?

    suspend fun createDevice(
        token: String,
        deviceName: String,
        verificationCode: String,
    ): CreateDeviceResponseModel?

    suspend fun deleteDevice(
        token: String,
        deviceId: String,
    ): DefaultResponseModel?

    suspend fun editDeviceVerificationCode(
        token: String,
        deviceId: String,
    ): DefaultResponseModel?
}
