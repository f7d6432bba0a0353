/*
 * Contract for reading, creating, renaming and deleting home devices and for setting their
 * passwords by serial. Most results come wrapped in FResult, but fetchDeviceById returns a
 * nullable device.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.HomeDeviceNameInUseException

interface HomeDeviceRepository {
    suspend fun updateDevices(deviceList: List<HomeDevice>): FResult<Boolean>

    /**
     * Since force comes first and has a default, a caller that omits it must name serial, as in
     * fetchDevicesBySerial(serial = s).
     */
    suspend fun fetchDevicesBySerial(force: Boolean = false, serial: String): FResult<List<HomeDevice>>

    suspend fun updateDeviceName(serial: String, newName: String): FResult<Boolean>

    /**
     * Declares the exception for Java callers, so it can be thrown in addition to the FResult that
     * is returned.
     */
    @Throws(HomeDeviceNameInUseException::class)
    suspend fun createDevice(device: HomeDevice): FResult<Boolean>
    suspend fun fetchDevices(force: Boolean = false): FResult<List<HomeDevice>>
    suspend fun fetchDeviceById(id: String, force: Boolean = false): HomeDevice?

    suspend fun fetchDeviceByEntityAndSerial(entity: String, deviceId: String): FResult<HomeDevice>

    suspend fun deleteDevice(devices: Array<HomeDevice>): FResult<Boolean>

    suspend fun updateDevicesPasswordBySerial(serial: String, pass: String): FResult<Boolean>
}
