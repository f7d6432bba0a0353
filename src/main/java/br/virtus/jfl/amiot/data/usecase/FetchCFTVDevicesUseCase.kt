/*
 * Fetches CFTV devices and, depending on the force flag and the repository's cache state, prunes
 * each alarm system's video associations to serials that were not returned. performAction fetches
 * the list and hands it to removeAlarmSystemAssociationsOneByOne, which walks the cloud alarm
 * systems and chooses the IP-camera or DVR pruning path for each. Every change is written to the
 * cloud repository, mirrored onto the matching local SoltaVo, and copied into SoltaVoSession when
 * it is the session's system. Exceptions become FResult.Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.Device
import programming.SoltaVoSession

class FetchCFTVDevicesUseCase constructor(
    private val applicationDataProvider: ApplicationDataProvider,
    private val cftvRepository: CFTVRepository,
    private val cloudAlarmSystemRepository: CloudAlarmSystemRepository,
    private val alarmSystemRepository: AlarmSystemRepository,
    private val authRepository: AuthRepository
) {
    /**
     * True only when a DVR account id is present; with forceServer it first tries to load one.
     */
    private suspend fun canProceed(forceServer: Boolean): Boolean {
        if (forceServer) {
            refreshAccountId()
        }
        return applicationDataProvider.dVRAccountId.isNotEmpty()
    }

    /**
     * The user details are queried only while the id is empty. A missing "custom:dvrAccountId"
     * attribute stores the empty string, so the next call queries again.
     */
    suspend fun refreshAccountId() {
        if (applicationDataProvider.dVRAccountId.isEmpty()) {
            applicationDataProvider.dVRAccountId =
                authRepository.fetchUserDetails()["custom:dvrAccountId"] ?: ""
        }
    }

    private fun updateLocalSoltaVo(localAlarmStations: List<SoltaVo>, alarmSystemModel: AlarmSystemModel) {
        // The local record is matched by alarmUUID against dynamoSortKey. Only the two association
        // fields are copied before it is saved.
        val localSoltaVo = localAlarmStations.find { it.alarmUUID == alarmSystemModel.dynamoSortKey }
        if (localSoltaVo != null) {
            localSoltaVo.associatedVideoDevices = alarmSystemModel.associatedVideoDevices
            localSoltaVo.entityCameraAssociations = alarmSystemModel.entityCameraAssociations
            alarmSystemRepository.createOrUpdateUserAlarmStations(localSoltaVo)
        } else {
            Log.e(TAG, "[ERROR] removeAlarmSystemAssociationsLocally: local alarm system not found")
        }
    }

    // Remove any association between HUB and CFTV devices that doesn't exists anymore
    private suspend fun removeAlarmSystemAssociationsOneByOne(cftvDevices: List<Device>) {
        // The serial list is used for membership checks, and the map gives the device type for a
        // serial.
        val cftvDevicesSerials = cftvDevices.map { it.serialNumber }
        val cftvDevicesBySerial = cftvDevices.associateBy { it.serialNumber }
        val alarmSystems = cloudAlarmSystemRepository.getUserAlarmSystems()
        val localAlarmStations = alarmSystemRepository.getUserAlarmStations()
        val soltaVoDynamoModel =
            SoltaVoSession.getInstance().soltaVo?.let {
                AlarmSystemModel.parseSoltaVoDynamoModel(it)
            }

        alarmSystems.forEach { alarmSystem ->
            // Check associations for related alarm station.
            val associatedVideoDeviceId =
                alarmSystem.associatedVideoDevices?.firstOrNull { cftvDevicesBySerial.containsKey(it) }
            // The first associated serial that still exists decides the device type. When none
            // exists, it falls through to the DVR check whenever the list is non-empty.
            val cftvDevice = cftvDevicesBySerial[associatedVideoDeviceId]
            // Example: with associations [A, B], where only B is returned and B is not a DVR, the
            // IP-camera path runs. If neither serial is returned, the DVR path runs and clears
            // both.
            if (cftvDevice != null && !cftvDevice.isDVR) {
                removeIpCameraAssociations(alarmSystem, cftvDevicesSerials, localAlarmStations)
            } else if (!alarmSystem.associatedVideoDevices.isNullOrEmpty()) {
                removeDVRAssociations(alarmSystem, cftvDevicesSerials, localAlarmStations)
            }

            // Keeps the in-memory session's associations equal to the pruned cloud model, matched
            // by alarmIdentifier.
            if (soltaVoDynamoModel?.alarmIdentifier == alarmSystem.alarmIdentifier) {
                SoltaVoSession.getInstance().soltaVo.entityCameraAssociations =
                    alarmSystem.entityCameraAssociations
                SoltaVoSession.getInstance().soltaVo.associatedVideoDevices =
                    alarmSystem.associatedVideoDevices
            }
        }
    }

    private suspend fun removeDVRAssociations(alarmSystem: AlarmSystemModel, cftvDevices: List<String?>, localAlarmStations: List<SoltaVo>) {
        // A DVR association is judged by its first serial only. When that serial is missing, both
        // association fields are cleared.
        if (!cftvDevices.contains(alarmSystem.associatedVideoDevices!![0])) {
            alarmSystem.associatedVideoDevices = null
            alarmSystem.entityCameraAssociations = null
            cloudAlarmSystemRepository.updateSoltaVo(alarmSystem)
            updateLocalSoltaVo(localAlarmStations, alarmSystem)
        }
    }

    private suspend fun removeIpCameraAssociations(alarmSystem: AlarmSystemModel, cftvDevices: List<String?>, localAlarmStations: List<SoltaVo>) {
        val associatedVideoDevices = alarmSystem.associatedVideoDevices!!
        // filter keeps the original order, so the list equality below differs only when a serial
        // was dropped, e.g. [A, B, C] with B gone becomes [A, C].
        val cftvDevicesAssociations = associatedVideoDevices.filter { cftvDevices.contains(it) }
        if (alarmSystem.associatedVideoDevices != cftvDevicesAssociations) {
            // Camera indices are updated from the pruned list before the stored list is replaced.
            alarmSystem.updateEntityAssociationsCamerasIndex(cftvDevicesAssociations)
            alarmSystem.associatedVideoDevices = cftvDevicesAssociations as ArrayList<String>
            cloudAlarmSystemRepository.updateSoltaVo(alarmSystem)
            updateLocalSoltaVo(localAlarmStations, alarmSystem)
        }
    }

    suspend fun performAction(forceServer: Boolean = true): FResult<List<Device>> {
        return try {
            // Pruning runs when forceServer is false, or when the repository reports no cache.
            // With forceServer true and a cache present, the devices are returned without pruning.
            val hasCache = !forceServer || !cftvRepository.isCached()
            // Force server at the same parameter for repository now
            val cftvDevices = cftvRepository.fetchDevices(useCache = !forceServer)
            if (hasCache) {
                removeAlarmSystemAssociationsOneByOne(cftvDevices)
            }
            FResult.Success(cftvDevices)
        } catch (exception: Exception) {
            // Failures from fetching or pruning are logged and then returned rather than thrown.
            Log.d(TAG, exception.grabStackTrace())
            FResult.Failure(exception as Exception)
        }
    }

    companion object {
        const val TAG = "FetchCFTVDevicesUseCase"
    }
}
