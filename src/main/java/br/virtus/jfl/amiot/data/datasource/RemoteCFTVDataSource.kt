/*
 * Declares the remote CFTV calls for a subaccount, its token and permissions, device registration,
 * labels and camera lists. @Keep stops code shrinking from removing or renaming the interface.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep

import br.virtus.jfl.amiot.data.service.Account
import br.virtus.jfl.amiot.data.service.DvrCameras
import br.virtus.jfl.amiot.data.service.Token

@Keep
interface RemoteCFTVDataSource {
    suspend fun createSubaccount(): Account
    suspend fun getSubaccountId(): String
    suspend fun getSubaccountToken(): Token
    suspend fun deleteSubaccountPermission(
        subaccountId: String,
        deviceSerial: String
    ): Boolean
    suspend fun createDevice(serial: String, label: String): Boolean
    suspend fun editCFTVLabel(serial: String, label: String): Boolean
    /**
     * Unlike createDevice, removal also takes a userId.
     */
    suspend fun deleteDevice(serial: String, userId: String): Boolean
    suspend fun getCameraList(serial: String): DvrCameras
    suspend fun migrateCFTVLabel(devices: List<Pair<String, String>>): List<Pair<String, String>>
}
