/*
 * Declares the alarm-station store; lookups return null when nothing matches, lists may be empty,
 * and fetchAlarmSystemDeviceList reuses getUserAlarmStations unless an implementation overrides
 * it.
 */
package br.virtus.jfl.amiot.data

import br.virtus.jfl.amiot.domain.SoltaVo

interface AlarmSystemRepository {

    fun createOrUpdateUserAlarmStations(soltaVo: SoltaVo)
    fun getAlarmSystemBySerialNumberAndEmail(serialNumber: String, email: String): SoltaVo?
    fun getUserAlarmStationsByDvrSerial(dvrSerial: String): List<SoltaVo>
    fun getUserAlarmStations(): List<SoltaVo>
    fun delete(soltaVo: SoltaVo)
    fun getMapOfSerialAndSoltaVoName(): Map<String, String>
    fun updateAlarmStations(station: SoltaVo)
    fun updateUUIDAlarmStations(station: SoltaVo)
    fun getSoltaVoByUUID(uuid:String): SoltaVo?

    // The voice assistant's station list is the user's stations.
    fun fetchAlarmSystemDeviceList(): List<SoltaVo> = getUserAlarmStations()

}
