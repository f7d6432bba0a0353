/*
 * Fulfils RemoteCFTVHikvisionDataSource by handing each call straight to CFTVSdkProvider and
 * adding no state or error handling of its own. @Keep stops the class from being stripped or
 * renamed when code is shrunk.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep

import br.virtus.jfl.amiot.domain.Device

@Keep
class RemoteCFTVHikvisionDataSourceImpl(private val cftvSdkProvider: CFTVSdkProvider) :
    RemoteCFTVHikvisionDataSource {

    override suspend fun fetchDevices(): List<Device> {
        return cftvSdkProvider.fetchDevices()
    }

    override suspend fun updateDeviceName(serialNumber: String, deviceName: String): Boolean {
        return cftvSdkProvider.updateDeviceNameBy(serialNumber, deviceName)
    }

    override suspend fun invalidateSession() {
        cftvSdkProvider.invalidateSession()
    }
}
