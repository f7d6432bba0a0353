/*
 * Suspend contract for a CFTV SDK session: get, refresh or drop credentials, page through devices
 * and rename one by serial.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep
import br.virtus.jfl.amiot.domain.Device

@Keep
interface CFTVSdkProvider {
    /**
     * Nullable, unlike refreshCredentials, so callers must handle having no credentials.
     */
    suspend fun getCredentials() : CFTVCredentials?

    suspend fun refreshCredentials() : CFTVCredentials

    suspend fun invalidateSession()

    suspend fun fetchDevices(page: Int = 0, pageSize: Int = 100) : List<Device>

    suspend fun updateDeviceNameBy(serial: String, name: String) : Boolean
}
