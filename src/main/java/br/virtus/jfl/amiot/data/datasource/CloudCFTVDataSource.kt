package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.CFTVModel

/**
 * Unlike create, update returns a nullable model and remove only a success flag, so callers must
 * check both.
 */
interface CloudCFTVDataSource {

    /**
     * Fetches all devices from the cloud.
     */
    suspend fun fetchDevices(): List<CFTVModel>

    /**
     * Creates a device in cloud.
     */
    suspend fun create(cftvModel: CFTVModel): CFTVModel

    /**
     * Removes a device from the cloud.
     */
    suspend fun remove(cftvModel: CFTVModel): Boolean

    /**
     * Updates a device's information in cloud.
     */
    suspend fun update(cftvModel: CFTVModel): CFTVModel?
}
