package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.CloudHomeDeviceModel

/**
 * Batch updates and removals report one Boolean for the whole batch, not per device.
 */
interface CloudHomeDeviceDataSource {

    /**
     * Fetches the [CloudHomeDeviceModel]s from the user
     */
    suspend fun getUserDeviceList(): List<CloudHomeDeviceModel>

    /**
     * Creates [CloudHomeDeviceModel] device
     */
    suspend fun createHomeDevice(device: CloudHomeDeviceModel): CloudHomeDeviceModel

    /**
     * Updates multiple [CloudHomeDeviceModel]s
     */
    suspend fun updateDevices(devices: List<CloudHomeDeviceModel>): Boolean

    /**
     * Updates the [CloudHomeDeviceModel] with new info
     */
    suspend fun updateDevice(device: CloudHomeDeviceModel): CloudHomeDeviceModel

    /**
     * Removes [CloudHomeDeviceModel]s
     */
    suspend fun removeDevices(devices: Array<CloudHomeDeviceModel>): Boolean

}
