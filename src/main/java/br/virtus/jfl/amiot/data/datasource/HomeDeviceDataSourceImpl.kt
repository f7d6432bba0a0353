/*
 * Serves home device reads and writes by passing each call straight to HomeActionDeviceDao, with
 * no caching or conversion in between. Only the user-wide listing uses ApplicationDataProvider,
 * taking the active account email as its filter; other lookups rely on id, entity or serial alone.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.HomeActionDeviceDao
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.HomeDevice

class HomeDeviceDataSourceImpl(
        private val applicationDataProvider: ApplicationDataProvider,
        private val homeActionDeviceDao: HomeActionDeviceDao
        ) : HomeDeviceDataSource {

    override fun fetchHomeDeviceById(id: Long): HomeDevice {
        return homeActionDeviceDao.getById(id)
    }

    override fun fetchUserHomeDevices(): List<HomeDevice> {
       // The email is read again on each call rather than stored here.
       return  homeActionDeviceDao.getAllByEmail(applicationDataProvider.activeAccountEmail)
    }

    override fun fetchDeviceByEntityAndSerial(deviceEntity: String, serial: String): HomeDevice {
        return homeActionDeviceDao.getByEntityAndSerial(deviceEntity, serial)
    }

    override fun fetchDeviceBySerial(serial: String): List<HomeDevice> {
        return homeActionDeviceDao.getBySerial(serial)
    }

    override fun updateHomeDevice(homeDevice: HomeDevice) {
        // Sends just deviceName and uid, so other fields of homeDevice are not passed on by this
        // method.
        homeActionDeviceDao.update(homeDevice.deviceName, homeDevice.uid)
    }

    override fun updateHomeDevices(devices: List<HomeDevice>) {
        homeActionDeviceDao.update(devices)
    }

    override fun insertHomeDevices(vararg homeDevice: HomeDevice) {
        homeActionDeviceDao.insertAll(*homeDevice)
    }

    override fun removeHomeDevices(vararg homeDevice: HomeDevice) {
        homeActionDeviceDao.delete(*homeDevice)
    }
}
