package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import programming.SoltaVoSession

class FetchLocalAlarmSystemUseCase(
    private val repository: AlarmSystemRepository,
    private val cftvDataSource: LocalCFTVHikvisionDataSource
) {

    /**
     * A repository error gives null, just like a station that is not found.
     */
    suspend fun getAlarmSystem(uuid: String): SoltaVo? {
        return try {
            repository.getSoltaVoByUUID(uuid)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getAlarmSystemCFTVDevice(): Device? {
        return try {
            // Every early exit and any thrown error, including a null or empty
            // associatedVideoDevices list, ends as null.
            val connectedAlarm = getConnectedAlarmSystem() ?: return null
            // Obtém a refêrencia para o dispositivo de vídeo associado à estação central monitorada
            val connectedDVR = connectedAlarm.associatedVideoDevices!![0]
            if (connectedDVR.isBlank()) return null

            // Obtem a estação central monitorada do banco de dados local
            val localAlarm = getAlarmSystem(connectedAlarm.alarmUUID!!)
            if (localAlarm == null) return null

            // Obtem o dispositivo de vídeo associado para a estação central do BD Local
            val localDVR = localAlarm.associatedVideoDevices!![0]
            if (localDVR.isBlank()) {
                // The local record has no DVR, so the connected station's video and camera
                // associations are cleared to match it.
                connectedAlarm.associatedVideoDevices = null
                connectedAlarm.entityCameraAssociations = null
                return null
            }

            // Tenta obter o Device Local
            val localDVRDevice = cftvDataSource.fetchDeviceBySerialNumber(localDVR)
            // If the serial is not found locally, a Device is still built from it with fixed
            // defaults instead of returning null.
            if (localDVRDevice == null) return DeviceImpl("", "DVR", localDVR, "", 1, true, "", "", "")
            localDVRDevice
        } catch (e: Exception) {
            null
        }
    }

    fun getConnectedAlarmSystem(): SoltaVo? {
        return SoltaVoSession.getInstance().getSoltaVo()
    }
}
