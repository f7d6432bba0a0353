/*
 * Interprets alarm notifications. It finds the station a message belongs to, maps an event's
 * association string to camera IDs stored on that station, and pulls the event date out of the
 * message text. Association strings are read at fixed positions, and the event code picks which
 * key (pgm, zone, automator or zoneDevice) is looked up in the station's camera associations. A
 * lookup that finds nothing, or whose parsing fails inside a guarded step, yields the shared [-1]
 * list.
 */
package br.virtus.amiot.utils

import android.util.Log
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date

object NotificationParserHelper {

    val pgmCodes = arrayListOf("1422", "3422")
    val zoneCodes = arrayListOf("1130", "1134", "1137")
    val automatorCodes = arrayListOf("1407", "1401", "1409", "3407", "3401", "3409", "3403")
    val zoneDeviceCodes = arrayListOf("1110")
    /**
     * Marks "no camera link". The zoneDevice branch compares against it by list equality, so any
     * result equal to [-1] counts as none.
     */
    val noAssociationIds = listOf(-1)

    object NotificationDataParser {

        @Throws(SQLException::class)
        fun findSoltaVo(message: String, serialTo: String, emailTo: String): SoltaVo? {

            val dao = DatabaseHelper.getInstance().soltaVoDAO
            val alarmStationsWithThisSerialNumber = dao.getAllSoltaVoBySerialAndEmail(
                serialTo,
                emailTo
            )

            // The serial-and-email match wins. When several stations match, only the first is
            // used.
            if (!alarmStationsWithThisSerialNumber.isNullOrEmpty()) {
                return alarmStationsWithThisSerialNumber[0]
            } else {
                // Fallback matches by the name before the first ':'. Without a ':' no station
                // is matched.
                val stationName = message.substring(
                    0,
                    message.indexOf(":").takeIf { it >= 0 } ?: return null
                )
                val alarmStationsWithThisNames =
                    dao.getSoltaVoByNameAndEmail(stationName, emailTo)
                if (!alarmStationsWithThisNames.isNullOrEmpty()) {
                    return alarmStationsWithThisNames[0]
                }
            }

            return null
        }

        // The event code sits at positions 1..4 of the association string
        fun getAssociatedCameraIds(station: SoltaVo, association: String): List<Int> {
            // Ten-character strings carry a two-digit pgm number at 5..6 and a three-digit zone at
            // 7..9. Thirteen-character strings add a three-digit device at 10..12. Other lengths
            // or unlisted codes return [-1].
            if (association.length == 10) {
                val eventCode = association.substring(1, 5)
                if (pgmCodes.contains(eventCode)) {
                    return try {
                        // For "A142203000" the code is 1422 and "03" parses to 3, so key "pgm_3"
                        // is read.
                        val pgmId = association.substring(5, 7).toInt()
                        val associations =
                            station.getEntityCameraAssociations()?.get("pgm_${pgmId}") as List<String>?
                        associations?.let { toCameraIds(it) } ?: noAssociationIds
                    } catch (e: Exception) {
                        noAssociationIds
                    }
                } else if (zoneCodes.contains(eventCode)) {
                    return getZoneAssociations(station, association)
                } else if (automatorCodes.contains(eventCode)) {
                    // Every automator event shares the "automator_1" key. No try wraps this
                    // branch, so a non-list value or a malformed entry throws to the caller.
                    val automatorAssociations =
                        station.getEntityCameraAssociations()?.get("automator_1") as List<String>?
                    return automatorAssociations?.let { toCameraIds(it) } ?: noAssociationIds
                }
            } else if (association.length == 13) {
                val eventCode = association.substring(1, 5)
                if (zoneDeviceCodes.contains(eventCode)) {
                    val zoneDeviceAssociations = try {
                        // For "A111000012007", device "007" gives key zoneDevice_7. If that yields
                        // [-1], zone "012" gives zone_12 instead.
                        val deviceId = association.substring(10, 13).toInt()
                        val associations =
                            station.getEntityCameraAssociations()?.get("zoneDevice_${deviceId}") as List<String>?
                        associations?.let { toCameraIds(it) } ?: noAssociationIds
                    } catch (e: Exception) {
                        noAssociationIds
                    }
                    // A non-null but empty entry list gives an empty result, which is not [-1], so
                    // no zone fallback happens.
                    return if (zoneDeviceAssociations == noAssociationIds) getZoneAssociations(
                        station,
                        association
                    ) else zoneDeviceAssociations
                }
            }
            return noAssociationIds
        }

        // Entries look like "<prefix>_<cameraId>"
        private fun toCameraIds(value: List<String?>): List<Int> =
            value.filterNotNull()
                .filter { it.isNotBlank() }
                .map { it.split("_")[1].toInt() }

        // Reads the date (dd/MM/yyyy) before the last '/' and the time (HH:mm:ss) around the last ':'
        fun parseDate(msg: String): Date {
            return try {
                // Takes five characters before the last '/' through four after it (ten, as
                // dd/MM/yyyy). Then it takes five before the last ':' through two after it (eight,
                // as HH:mm:ss).
                val timeStamp = "${
                    msg.substring(
                        msg.lastIndexOf("/") - 5,
                        msg.lastIndexOf("/") + 5
                    )
                } ${
                    msg.substring(
                        msg.lastIndexOf(":") - 5,
                        msg.lastIndexOf(":") + 3
                    )
                }"
                Log.d("NotificationParserHe", "getDate stringDate: $timeStamp")
                // Parses in the default locale and time zone. Any substring or parse failure
                // returns the current time instead.
                SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(timeStamp)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("NotificationParserHe", "Exception when getDate(): " + Unit)
                Date()
            }
        }

        fun getZoneAssociations(station: SoltaVo, association: String): List<Int> {

            return try {
                // The zone number is at 7..9 in both string lengths, so "005" gives key zone_5. A
                // non-list value or a malformed entry falls to [-1].
                val zoneId = association.substring(7, 10).toInt()
                val associations =
                    station.getEntityCameraAssociations()?.get("zone_${zoneId}") as List<String>?
                associations?.let { toCameraIds(it) } ?: noAssociationIds
            } catch (e: Exception) {
                noAssociationIds
            }
        }

    }
}
