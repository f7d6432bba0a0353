/*
 * Adapts the shared functionality-command base to the SoltaVo station. It supplies fixed byte
 * offsets into the station's status response and decodes that response into the station's PGM,
 * panic, OTA and scheduled-task fields. The getters tell the base class where to find CRC,
 * electrifier, partition, zone and permission data, and getEntityIndexMap ties each zone,
 * partition and the electrifier to an offset. updateStatusFromBytes writes the decoded values into
 * the station passed to the constructor, which must be a SoltaVo. updateAlarmStatuses reports each
 * flagged problem through addProblem.
 */
package app.protocol.soltavo

import app.station.PgmStates
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Ota
import br.virtus.jfl.amiot.domain.Panic
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.FrameCodec
import java.sql.SQLException
import protocol.BaseFunctionalityCommand

class SoltaVoProtocol(station: SoltaVo?) : BaseFunctionalityCommand(station) {
    override fun getCrcHighIndex(): Byte = 2

    override fun getCrcLowIndex(): Byte = 3

    override fun getUserPermissionIndex(): Int = 0

    override fun getPartitionArmIndex(): Int = 0

    override fun getCanInhibitIndex(): Int = 0

    override fun getPartitionInhibitIndex(): Int = 0

    override fun getElectrifierEnabledIndex(): Int = 28

    override fun getElectrifierFlagIndex(): Int = 84

    override fun getElectrifierPermissionIndex(): Int = 0

    /**
     * Offsets passed to FrameCodec.bitsOfBytes to read the permission flags in
     * updateStatusFromBytes.
     */
    override fun getZoneIndexes(): IntArray = intArrayOf(85, 116)

    override fun getPartitionEnabledIndex(): Int = 34

    override fun getPartitionReadyIndex(): Int = 12

    override fun getZonePermissionIndex(): Int = 102

    override fun getPermissionStartIndex(): Int = 86

    @Override
    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(partitionFlags: ArrayList<Boolean?>) {
    }

    @Override
    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(permissionFlags: ArrayList<Boolean?>) {
    }

    @Override
    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(zoneFlags: ArrayList<Boolean?>) {
    }

    @Override
    @Throws(SQLException::class)
    override fun applyMonitorFlags(monitorFlags: ArrayList<Boolean?>) {
    }

    @Override
    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(partitionFlags: ArrayList<Boolean?>) {
    }

    @Override
    @Throws(SQLException::class)
    override fun applyFireFlags(zoneFlags: ArrayList<Boolean?>) {
    }

    @Override
    override fun applyPartitionReadyFlags(partitionFlags: ArrayList<Boolean?>) {
    }

    /**
     * Returns a new insertion-ordered map on each call: zones first, then partitions and the
     * electrifier.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
            val entityMap: LinkedHashMap<Entities, Int> = LinkedHashMap<Entities, Int>()
            var currentIndex = 29
            val zoneEntities = arrayOf(
                Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
                Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
                Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
                Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
                Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
                Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
                Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28,
                Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32
            )
            // Zones start at offset 29, and the offset advances only after a zone whose enum
            // ordinal is odd and nonzero, so the result follows the declaration order of Entities.
            // If ZONE_1 to ZONE_32 had ordinals 0 to 31, zones would share bytes in pairs: ZONE_1
            // and ZONE_2 at 29, ZONE_3 and ZONE_4 at 30, up to ZONE_31 and ZONE_32 at 44.
            for (i in 0..31) {
                val zone = zoneEntities[i]
                entityMap.put(zone, currentIndex)
                if (zone.ordinal != 0 && zone.ordinal % 2 != 0) currentIndex++
            }
            // Partitions A to D take offsets 12 to 15, starting at the offset returned by
            // getPartitionReadyIndex. The electrifier shares offset 28 with
            // getElectrifierEnabledIndex.
            entityMap.put(Entities.PARTITION_A, 12)
            entityMap.put(Entities.PARTITION_B, 13)
            entityMap.put(Entities.PARTITION_C, 14)
            entityMap.put(Entities.PARTITION_D, 15)
            entityMap.put(Entities.PARTITION_ELECTRIFIER, 28)
            return entityMap
        }

    @Override
    @Throws(SQLException::class)
    override fun updateStatusFromBytes(responsePayload: ByteArray) {
        // The loop below unwraps partitionFlags[0] to [15], so this call must return at least
        // sixteen entries, and the first sixteen must be non-null.
        val partitionFlags = FrameCodec.bitsOfBytes(responsePayload, intArrayOf(11, 115))
        val permissionFlags = FrameCodec.bitsOfBytes(responsePayload, zoneIndexes)
        val pgmCodes = arrayOf(
            Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4, Entities.PGM_5,
            Entities.PGM_6, Entities.PGM_7, Entities.PGM_8, Entities.PGM_9, Entities.PGM_10,
            Entities.PGM_11, Entities.PGM_12, Entities.PGM_13, Entities.PGM_14, Entities.PGM_15,
            Entities.PGM_16
        )
        for (i in 0..15) {
            // Throws if the station is not a SoltaVo or lacks any of the sixteen PGMs. The result
            // of setActiveAndGetPermission is cast to Boolean and becomes the PGM's enabled flag.
            val pgm: Pgm = (station as SoltaVo).getPgmByCode(pgmCodes[i])!!
            pgm.setEnabled(PgmStates.setActiveAndGetPermission(partitionFlags[i]!!, pgm, permissionFlags, i, "listPermissionPGM[i]") as Boolean)
        }
        // Entries 0 to 3 of the flags read at offset 117 set the four panic command switches. The
        // station must have a Panic object, or panic!! throws.
        val panicFlags = FrameCodec.bitsOfBytes(responsePayload, intArrayOf(117))
        val panic: Panic = (station as SoltaVo).panic!!
        panic.panicCommandEnabled = panicFlags[0]
        panic.loudPanicCommandEnabled = panicFlags[1]
        panic.medicEmergencyCommandEnabled = panicFlags[2]
        panic.fireCommandEnabled = panicFlags[3]
        panic.status = responsePayload[118].toPanicStatusByte()
        // OTA version and status come from offsets 120 to 122 and 119 only when the helper accepts
        // the station version. Offset 123 is read only under the second check. A payload that
        // passes both checks must therefore be at least 124 bytes long.
        if (SoltaVoHelper.isVersionSupported(station as SoltaVo)) {
            val versionIndexes = intArrayOf(120, 121, 122)
            val versionBytes = byteArrayOf(
                responsePayload[versionIndexes[0]],
                responsePayload[versionIndexes[1]],
                responsePayload[versionIndexes[2]]
            )
            val ota: Ota = (station as SoltaVo).ota!!
            ota.version = SoltaVoHelper.getVersionString2(versionBytes)
            ota.status = responsePayload[119].toOtaStatusByte()
        }
        if (SoltaVoVersionChecker.isVersionSupported(station as SoltaVo)) {
            (station as SoltaVo).hasScheduledTaskPermission = responsePayload[123] == 1.toByte()
        }
    }

    @Override
    @Throws(SQLException::class)
    override fun updateAlarmStatuses(responsePayload: ByteArray) {
        // Offsets 79 and 80 become two bit lists. A set bit at position n selects the n-th case of
        // the matching table below; for example, bit 1 of the first list gives BATTERY.
        val statusBitLists = arrayOf(
            FrameCodec.toBitList(responsePayload[79]),
            FrameCodec.toBitList(responsePayload[80])
        )
        for (listIndex in statusBitLists.indices) {
            val bits = statusBitLists[listIndex]
            for (bitIndex in bits.indices) {
                // Null entries count as clear. Problems are added in list order, then bit order. A
                // set bit with no case in the table, such as position 6 of the second list, throws
                // after the earlier problems have already been added.
                if (bits[bitIndex] == true) {
                    var problem: Problems? = null
                    when (listIndex) {
                        0 -> {
                            problem = when (bitIndex) {
                                0 -> Problems.AC
                                1 -> Problems.BATTERY
                                2 -> Problems.BUZZER
                                3 -> Problems.TAMPER
                                4 -> Problems.BUS
                                5 -> Problems.CHASSIS_PROBLEM
                                6 -> Problems.MONITORING_PROBLEM
                                7 -> Problems.APPLICATION_COMMUNICATION_PROBLEM
                                else -> throw IllegalArgumentException("Invalid index for prob1")
                            }
                        }

                        1 -> {
                            problem = when (bitIndex) {
                                0 -> Problems.SUPERVISION_DEVICE
                                1 -> Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY
                                2 -> Problems.PROB_REMOTE_CONTROL_LOW_BATTERY
                                3 -> Problems.PROB_WIRELESS_KEYBOARD_LOW_BATTERY
                                4 -> Problems.KEYBOARD_TAMPER
                                5 -> Problems.KEYBOARD
                                else -> throw IllegalArgumentException("Invalid index for prob2")
                            }
                        }

                        else -> throw IllegalArgumentException("Invalid list index")
                    }
                    addProblem(problem)
                }
            }
        }
    }
}
