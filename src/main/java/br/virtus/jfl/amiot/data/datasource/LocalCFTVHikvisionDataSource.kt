/*
 * Declares the local store for CFTV devices and their camera lists, all as suspend calls. Cameras
 * are stored, read and deleted by device serial paired with ctId, while devices are keyed by
 * serial alone.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import java.sql.SQLException

interface LocalCFTVHikvisionDataSource {
    suspend fun storeDevices(devices: List<Device>)
    suspend fun storeDevice(device: Device)
    suspend fun storeCamerasInfo(cameras: List<CameraInfo>, deviceSerial: String, ctId: String)

    suspend fun fetchDeviceBySerialNumber(serialNumber: String): Device?

    suspend fun fetchDevices(): List<Device>

    suspend fun getLongseCamerasBySerialAndEmail(
        deviceSerial: String,
        ctId: String,
        longse: Boolean = false
    ): List<CameraInfo>

    suspend fun getCamerasBySerialAndEmail(deviceSerial: String, ctId: String): List<CameraInfo>
    /**
     * The annotation exposes SQLException to Java callers as a checked exception of this lookup.
     */
    @Throws(SQLException::class)
    suspend fun getCamerasOnlineBySerial(deviceSerial: String, ctId: String): List<CameraInfo>
    suspend fun deleteCamerasBySerial(serial: String, ctId: String)
    suspend fun deleteDevice(serial: String)
    suspend fun invalidateCache()
    suspend fun deleteAllDevices()
    suspend fun isValid(): Boolean
}
