/*
 * Turns raw status responses into SoltaVo device state. updateStatusFromBytes rebuilds the
 * intrusion list from status bytes 18 to 20 and sets the five PGM entities from bytes 4 and 21,
 * while updateAlarmStatuses maps the eight bits of byte 17 to problems. getEntityIndexMap gives
 * byte positions for the 18 zones and three partitions. Most other index getters return 0, and the
 * flag lists handed to the apply overrides leave the device as it is.
 */
package mitavik

import android.util.Log
import app.station.PgmStates
import br.virtus.amiot.utils.FrameCodec
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import protocol.BaseFunctionalityCommand
import java.sql.SQLException
import java.text.MessageFormat
import java.util.Locale

class Ecr18Functionality(val soltaVoDevice: SoltaVo) : BaseFunctionalityCommand(soltaVoDevice) {
    override fun getPartitionReadyIndex(): Int = 0
    override fun getPartitionEnabledIndex(): Int = 0
    override fun getZoneIndexes(): IntArray = intArrayOf(0)
    /**
     * The result is a LinkedHashMap, so zones come out first in array order and the partitions
     * last; the first zone gets byte 8, and the index moves up by one after each zone whose enum
     * ordinal is odd.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
            val map = LinkedHashMap<Entities, Int>()
            val zones = arrayOf(
                Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4, Entities.ZONE_5,
                Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8, Entities.ZONE_9, Entities.ZONE_10,
                Entities.ZONE_11, Entities.ZONE_12, Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15,
                Entities.ZONE_16, Entities.ZONE_17, Entities.ZONE_18
            )
            // Zones share bytes two by two, starting at index 8
            var index = 8
            for (zone in zones) {
                map[zone] = index
                // The pairing depends on Entities declaration order: if ZONE_1 and ZONE_2 had
                // ordinals 0 and 1, both would map to 8 and ZONE_3 would start at 9.
                if (zone.ordinal != 0 && zone.ordinal % 2 != 0) {
                    index++
                }
            }
            map[Entities.PARTITION_1] = 5
            map[Entities.PARTITION_2] = 6
            map[Entities.PARTITION_ELECTRIFIER] = 7
            return map
        }
    override fun getPartitionArmIndex(): Int = 0
    override fun getPartitionReadyReductor(): Int = 0
    override fun getCanInhibitIndex(): Int = 0
    override fun getPartitionInhibitIndex(): Int = 0
    override fun getElectrifierEnabledIndex(): Int = 0
    override fun getElectrifierFlagIndex(): Int = 3
    override fun getElectrifierPermissionIndex(): Int = 0
    override fun getPermissionStartIndex(): Int = 0
    override fun getZonePermissionIndex(): Int = 0
    /**
     * These CRC positions are returned as Byte, and they are 2 and 3 here, not the 5 and 6 that
     * Ecr18Config uses.
     */
    override fun getCrcHighIndex(): Byte = 2
    override fun getCrcLowIndex(): Byte = 3
    override fun getPartitionReadyShift(): Int = 0

    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(alarmPermissionFlags: ArrayList<Boolean>) {}
    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(partitionEnabledFlags: ArrayList<Boolean>) {}
    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(alarmStatusFlags: ArrayList<Boolean>) {}
    @Throws(SQLException::class)
    override fun applyMonitorFlags(monitorFlags: ArrayList<Boolean>) {}
    @Throws(SQLException::class)
    override fun applyFireFlags(fireFlags: ArrayList<Boolean>) {}
    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(partitionActiveFlags: ArrayList<Boolean>) {}
    override fun applyPartitionReadyFlags(partitionReadyFlags: ArrayList<Boolean>) {}

    /**
     * The response must hold at least 22 bytes, because index 21 is read. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a null zone list or a missing PGM throws
     * NullPointerException.
     */
    @Throws(SQLException::class)
    override fun updateStatusFromBytes(response: ByteArray) {
        Log.d(
            "Ecr18CloudFunctionality", "processExtraInformation() called with: response = [" +
                    Utils.toHexString(response) + "]"
        )

        val status = byteArrayOf(
            response[statusOffsets[0]],
            response[statusOffsets[1]],
            response[statusOffsets[2]]
        )

        // Clearing first means the intrusion list afterwards holds only what this frame reports.
        soltaVoDevice.clearIntrusions()

        for (zone in soltaVoDevice.zones!!) {
            // Each active zone adds the zone_triggered text, with the zone name lowercased for the
            // default locale.
            if (FrameCodec.isZoneActiveCompact(status, zone.code)) {
                soltaVoDevice.addIntrusion(
                    MessageFormat.format(
                        AMApplication.AppUtils.getAppContext().resources
                            .getString(R.string.zone_triggered), zone.name.lowercase(Locale.getDefault())
                    )
                )
            }
        }

        // The electrifier is tested against the same three status bytes as the zones.
        if (FrameCodec.isZoneActiveCompact(
                status, Entities.PARTITION_ELECTRIFIER
            )
        ) {
            soltaVoDevice.addIntrusion(
                AMApplication.AppUtils.getAppContext()
                    .resources.getString(R.string.energizer_triggered)
            )
        }

        // Activity comes from the bits of byte 4 and permission from the bits of byte 21. PGM_1
        // and PGM_1A both read bit 0, and PGM_2 to PGM_4 read bits 1 to 3.
        val pgmStatus = FrameCodec.bitsOfBytes(response, intArrayOf(4))
        val pgmEnabled = FrameCodec.bitsOfBytes(response, intArrayOf(21))

        val pgm1 = soltaVoDevice.getPgmByCode(Entities.PGM_1)
        // The returned permission is cast with as Boolean, so a null or non-Boolean result throws
        // instead of being stored.
        pgm1!!.isEnabled =
            PgmStates.setActiveAndGetPermission(pgmStatus[0], pgm1, pgmEnabled, 0, "pgmEnabled[0]") as Boolean
        val pgm1a = soltaVoDevice.getPgmByCode(Entities.PGM_1A)
        pgm1a!!.isEnabled =
            PgmStates.setActiveAndGetPermission(pgmStatus[0], pgm1a, pgmEnabled, 0, "pgmEnabled[0]") as Boolean
        val pgm2 = soltaVoDevice.getPgmByCode(Entities.PGM_2)
        pgm2!!.isEnabled = PgmStates.setActiveAndGetPermission(
            pgmStatus[1], pgm2, pgmEnabled,
            1, "pgmEnabled[1]"
        ) as Boolean
        val pgm3 = soltaVoDevice.getPgmByCode(Entities.PGM_3)
        pgm3!!.isEnabled = PgmStates.setActiveAndGetPermission(
            pgmStatus[2], pgm3, pgmEnabled,
            2, "pgmEnabled[2]"
        ) as Boolean
        val pgm4 = soltaVoDevice.getPgmByCode(Entities.PGM_4)
        pgm4!!.isEnabled = PgmStates.setActiveAndGetPermission(
            pgmStatus[3], pgm4, pgmEnabled,
            3, "pgmEnabled[3]"
        ) as Boolean
    }

    @Throws(SQLException::class)
    override fun updateAlarmStatuses(response: ByteArray) {
        // The checks below read problems[0] to problems[7], one per bit of byte 17, and each true
        // bit adds one problem. Comparing with true treats a null entry as no problem.
        val problems = FrameCodec.toBitList(response[17])


        Log.d(
            "Ecr18CloudFunctionality",
            "processProblems() called with: response = [$problems]"
        )

        if (true == problems[0]) {
            addProblem(Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY)
        }
        if (true == problems[1]) {
            addProblem(Problems.PROB_REMOTE_CONTROL_LOW_BATTERY)
        }
        if (true == problems[2]) {
            addProblem(Problems.PROB_SIREN_OUTPUT_SHORT_CIRCUIT)
        }
        if (true == problems[3]) {
            addProblem(Problems.AC)
        }
        if (true == problems[4]) {
            addProblem(Problems.BUS_SENSOR)
        }
        if (true == problems[5]) {
            addProblem(Problems.BUZZER_BUS)
        }
        if (true == problems[6]) {
            addProblem(Problems.TAMPER)
        }
        if (true == problems[7]) {
            addProblem(Problems.PROB_BUS_OUTPUT_SHORT_CIRCUIT)
        }
    }

    /**
     * A new array is built on each read; these three indexes pick the status bytes that
     * updateStatusFromBytes copies.
     */
    val statusOffsets: IntArray
        get() = intArrayOf(18, 19, 20)
    override fun getUserPermissionIndex(): Int = 19
}
