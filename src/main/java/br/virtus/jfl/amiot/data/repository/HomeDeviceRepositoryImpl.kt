/*
 * Keeps a user's home devices consistent between a cloud data source and a local data source, then
 * asks a home-graph service to resync. Each create, delete or rename writes to the cloud first,
 * then to the local store, then runs syncDevices. syncDevices treats the cloud list as
 * authoritative: it matches rows by sortKey, refreshes local rows that differ, deletes local rows
 * missing from the cloud and inserts cloud-only devices. The Boolean inside Success reports only
 * whether the home-graph sync request succeeded. Reads come from the local store, optionally after
 * a sync.
 */
package br.virtus.jfl.amiot.data.repository

import android.util.Log
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.CloudHomeDeviceDataSource
import br.virtus.jfl.amiot.data.datasource.HomeDeviceDataSource
import br.virtus.jfl.amiot.data.service.HomeDeviceService
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CloudHomeDeviceModel
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.HomeDeviceNameInUseException
import java.util.UUID

class HomeDeviceRepositoryImpl(
    private val localDataSource: HomeDeviceDataSource,
    private val cloudDataSource: CloudHomeDeviceDataSource,
    private val applicationDataProvider: ApplicationDataProvider,
    private val homeDeviceService: HomeDeviceService
) : HomeDeviceRepository {

    companion object {
        const val TAG = "HomeDeviceRepository"
    }

    @Throws(HomeDeviceNameInUseException::class)
    override suspend fun createDevice(device: HomeDevice): FResult<Boolean> {
        // The name check is an exact, case-sensitive comparison against the user's local devices.
        if (isNameAvailable(device.deviceName).not()) {
            throw HomeDeviceNameInUseException
        }

        device.userEmail = applicationDataProvider.activeAccountEmail
        // syncDevices matches cloud and local rows by sortKey. A random UUID with its dashes
        // removed leaves 32 hex characters.
        device.sortKey = UUID.randomUUID().toString().replace("-", "")

        // The cloud write comes first, so if it throws, nothing is stored locally.
        cloudDataSource.createHomeDevice(CloudHomeDeviceModel(device))
        localDataSource.insertHomeDevices(device)
        syncDevices()
        // Success(false) here means the device was stored, but the home-graph sync request failed.
        return FResult.Success(syncHomeGraph())
    }

    override suspend fun deleteDevice(devices: Array<HomeDevice>): FResult<Boolean> {
        // The cloud removal has to come before syncDevices. If the cloud still held these devices,
        // the sync would insert them locally again.
        cloudDataSource.removeDevices(devices.map { CloudHomeDeviceModel(it) }.toTypedArray())
        localDataSource.removeHomeDevices(*devices)
        syncDevices()
        return FResult.Success(syncHomeGraph())
    }

    override suspend fun fetchDeviceByEntityAndSerial(localId: String, serial: String): FResult<HomeDevice> {
        return FResult.Success(localDataSource.fetchDeviceByEntityAndSerial(localId, serial))
    }

    override suspend fun fetchDeviceById(id: String, refresh: Boolean): HomeDevice? {
        // The id must parse as a Long. A non-numeric id throws NumberFormatException here.
        return localDataSource.fetchHomeDeviceById(id.toLong())
    }

    override suspend fun fetchDevices(syncFirst: Boolean): FResult<List<HomeDevice>> {
        if (syncFirst) syncDevices()
        return FResult.Success(localDataSource.fetchUserHomeDevices())
    }

    override suspend fun fetchDevicesBySerial(syncFirst: Boolean, serial: String): FResult<List<HomeDevice>> {
        if (syncFirst) syncDevices()
        return FResult.Success(localDataSource.fetchDeviceBySerial(serial))
    }

    override suspend fun updateDeviceName(id: String, deviceName: String): FResult<Boolean> {
        // A missing device is reported as a Failure instead of being thrown.
        val device = fetchDeviceById(id) ?: return FResult.Failure(Exception("device null"))
        device.deviceName = deviceName
        cloudDataSource.updateDevice(CloudHomeDeviceModel(device))
        localDataSource.updateHomeDevice(device)
        syncDevices()
        return FResult.Success(syncHomeGraph())
    }

    override suspend fun updateDevices(graphElements: List<HomeDevice>): FResult<Boolean> {
        return try {
            cloudDataSource.updateDevices(graphElements.map { CloudHomeDeviceModel(it) })
            localDataSource.updateHomeDevices(graphElements)
            FResult.Success(true)
        } catch (e: Exception) {
            // Unlike the other writers, this method catches errors and wraps them as
            // BaseServiceException with code 1, using an empty message when there is none. No
            // syncDevices or home-graph sync follows.
            FResult.Failure(BaseServiceException(1, e.message ?: ""))
        }
    }

    override suspend fun updateDevicesPasswordBySerial(serial: String, password: String): FResult<Boolean> {
        return FResult.Success(true)
    }

    private suspend fun syncDevices() {

        val cloudDevices = cloudDataSource.getUserDeviceList()
        val localDevices = localDataSource.fetchUserHomeDevices()


        val devicesToUpdate = mutableListOf<HomeDevice>()

        localDevices.forEach { currentDevice ->
            val cloudDevice = cloudDevices.firstOrNull { it.sortKey == currentDevice.sortKey }
            if (cloudDevice != null) {
                // Se os estados de currentDevice e cloudDevice forem iguais, não faz nada
                val isSameState = currentDevice.soltaVoSerial == cloudDevice.alarmIdentifier &&
                        currentDevice.deviceName == cloudDevice.deviceName &&
                        currentDevice.activateCommand == cloudDevice.cmdActivate &&
                        currentDevice.deactivateCommand == cloudDevice.cmdDeactivate

                // On any difference in serial, name or commands, the cloud serial, name and
                // commands are copied onto the local row.
                if (!isSameState) {
                    // Atualiza o currentDevice com os dados do cloudDevice, se o estado for diferente
                    currentDevice.soltaVoSerial = cloudDevice.alarmIdentifier.orEmpty()
                    currentDevice.deviceName = cloudDevice.deviceName
                    currentDevice.activateCommand = cloudDevice.cmdActivate.orEmpty()
                    currentDevice.deactivateCommand = cloudDevice.cmdDeactivate.orEmpty()
                    devicesToUpdate.add(currentDevice)
                }
            }
        }
        // updateHomeDevice writes only the name, so the whole rows are written instead.
        localDataSource.updateHomeDevices(devicesToUpdate)

        // Example: with local sortKeys {A, B} and cloud sortKeys {B, C}, B is refreshed from the
        // cloud, A is removed and C is inserted. Both loops check against the lists read at the
        // start, so rows removed or inserted here do not change later checks.
        localDevices.forEach { currentDevice ->
            if (cloudDevices.none { it.sortKey == currentDevice.sortKey }) {
                // Remove o currentDevice se não houver um cloudDevice correspondente
                localDataSource.removeHomeDevices(currentDevice)
            }
        }

        // Para caso do currentDevice não existir e o cloud device sim
        cloudDevices.forEach { cloudDevice ->
            if (localDevices.none { it.sortKey == cloudDevice.sortKey }) {
                // Insere o cloudDevice se não houver um currentDevice correspondente
                localDataSource.insertHomeDevices(with(CloudHomeDeviceModel) { cloudDevice.asHomeDevice() })
            }
        }
    }

    private suspend fun syncHomeGraph(): Boolean {
        return try {
            // Any exception from the request is logged and turned into false, so a failed
            // home-graph sync never undoes the cloud and local writes already done.
            homeDeviceService.requestSync()
            true
        } catch (e: Exception) {
            Log.d(TAG, e.message.toString())
            false
        }
    }

    private suspend fun isNameAvailable(deviceName: String): Boolean {
        val result = fetchDevices()
        if (!result.isSuccess) {
            // A failed fetch is thrown as its failure value, so createDevice surfaces it as an
            // exception rather than a Failure result.
            throw result.failure!!
        }
        // The name is available only if no fetched device has exactly this name.
        return result.success!!.none { it.deviceName == deviceName }
    }
}
