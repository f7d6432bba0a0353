/*
 * Declares the remote Hikvision CFTV operations: listing devices, renaming one by serial, and
 * ending the session.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.Device

interface RemoteCFTVHikvisionDataSource {
    suspend fun fetchDevices(): List<Device>
    suspend fun updateDeviceName(serialNumber: String, deviceName: String): Boolean
    suspend fun invalidateSession()
}
