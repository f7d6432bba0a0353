/*
 * Serves the alarm-station records stored through DatabaseHelper's soltaVoDAO, implementing
 * AlarmSystemRepository for the signed-in user. Reads that list the user's stations pass
 * CognitoSessionManager.getUserId() to the DAO and fall back to an empty list on any exception,
 * while single lookups return null only on SQLException. Writes go straight to the DAO; both
 * update methods write and then refresh the passed object, and the UUID update changes the object
 * before writing.
 */
package br.virtus.jfl.amiot.data

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.domain.SoltaVo
import java.sql.SQLException

internal class AlarmSystemLocalRepositoryImpl : AlarmSystemRepository {

    private val soltaVoDAO = DatabaseHelper.getInstance().soltaVoDAO
    private val cognitoManager: CognitoSessionManager = CognitoSessionManager.getCognitoManager()

    /**
     * Exceptions are printed and not rethrown, so the caller gets no sign that the write failed.
     */
    override fun createOrUpdateUserAlarmStations(soltaVo: SoltaVo) {
        Log.d("createOrUpdate", "createOrUpdateUserAlarmStations called with soltavo:" + soltaVo)
        try {
            
            soltaVoDAO.createOrUpdateUsers(soltaVo)
        }catch(ex: Exception){ ex.printStackTrace() }
    }

    override fun delete(soltaVo: SoltaVo) {
        Log.d("LegacySoltaVoLocal", "delete called with soltavo:" + soltaVo)
        try {
            soltaVoDAO.delete(soltaVo)

        }catch(ex: Exception){ ex.printStackTrace(); throw ex }
    }


    /**
     * Null also comes back when no row matches; only SQLException is caught, so any other
     * exception reaches the caller.
     */
    override fun getSoltaVoByUUID(uuid: String): SoltaVo? {
        return try {

            soltaVoDAO.getSoltaVo(uuid)
        }catch(ex: SQLException){
            null
        }

    }

    override fun getAlarmSystemBySerialNumberAndEmail(serialNumber: String, email: String): SoltaVo? {
        return try {

            soltaVoDAO.getSoltaVoBySerialNumberAndEmail(serialNumber, email)
        }catch(ex: SQLException){
            null
        }
    }

    /**
     * LinkedHashMap keeps the order of getUserAlarmStations; stations without a serial are skipped
     * and a repeated serial keeps the last name, e.g. (A,"Home"), (null,"X"), (A,null) gives
     * {A=""}.
     */
    override fun getMapOfSerialAndSoltaVoName(): Map<String, String> {
        val map=LinkedHashMap<String, String>()

        this.getUserAlarmStations().forEach {
            if (it.serialNumber!=null){
                map[it.serialNumber!!] = it.placeName.orEmpty()
            }
        }
        return map
    }


    /**
     * The DAO result is copied into a new ArrayList, so callers may change the list without
     * touching what the DAO returned.
     */
    override fun getUserAlarmStations(): List<SoltaVo> {
        return try {

            ArrayList(soltaVoDAO.getAllAlarmStationsByEmail(CognitoSessionManager.getUserId()))
        }catch(ex: Exception){
            ArrayList()
        }

    }

    override fun getUserAlarmStationsByDvrSerial(dvrSerial: String): List<SoltaVo> {
        return try {

             ArrayList(soltaVoDAO.getSoltaVoByDvrSerialAndEmail(dvrSerial, CognitoSessionManager.getUserId()))
        }catch(ex: Exception){
            ArrayList()
        }
    }



    override fun updateAlarmStations(station: SoltaVo) {
        try {

            soltaVoDAO.run {
                update(station)
                refresh(station)
            }
        }catch(ex: Exception){ throw ex }
    }

    override fun updateUUIDAlarmStations(station: SoltaVo) {
        // A new UUID is set before the update, so the previous UUID no longer finds this station
        // through getSoltaVoByUUID.
        val previousUUID = station.alarmUUID
        station.alarmUUID = station.generateUUID()
        Log.d("updateUUIDAlarmStations", "updateUUIDAlarmStations called with soltavo:" + station)
        try {

            soltaVoDAO.run {
                update(station)
                refresh(station)
            }
        }catch(ex: Exception){
            // The object gets back its previous UUID before the exception is rethrown, so a failed
            // update leaves its alarmUUID as it was.
            station.alarmUUID = previousUUID
            throw ex
        }
    }
    

}
