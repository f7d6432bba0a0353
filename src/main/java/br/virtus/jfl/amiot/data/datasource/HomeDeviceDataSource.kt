/*
 * Synchronous store contract for HomeDevice records: lookups by id, by entity plus serial, or by
 * serial, plus bulk insert, update and delete.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.HomeDevice

interface HomeDeviceDataSource {
    /**
     * The non-null return type means an implementation must either produce a device or throw.
     */
    fun fetchHomeDeviceById(id: Long): HomeDevice
    fun fetchUserHomeDevices(): List<HomeDevice>
    fun fetchDeviceByEntityAndSerial(entityID: String, deviceID: String): HomeDevice
    fun fetchDeviceBySerial(deviceID: String): List<HomeDevice>
    fun insertHomeDevices(vararg devices: HomeDevice)
    fun updateHomeDevice(device: HomeDevice)
    fun updateHomeDevices(devices: List<HomeDevice>)
    fun removeHomeDevices(vararg devices: HomeDevice)
}
