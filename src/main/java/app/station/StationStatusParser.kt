/*
 * Decodes a station's status response byte array into the SoltaVo model and a list of problems. It
 * supplies fixed byte positions through index getters and leaves the partition, alarm, monitor and
 * fire flag hooks empty. Its own work happens in updateStatusFromBytes, which updates PGMs, panic,
 * OTA and task permission, and in updateAlarmStatuses, which turns two bytes of bits into
 * Problems. The station model is changed in place, and the version checks decide which trailing
 * fields are read.
 */
package app.station

import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ByteUtils
import protocol.BaseFunctionalityCommand
import java.sql.SQLException

class StationStatusParser(station: SoltaVo?) : BaseFunctionalityCommand(station) {
    override fun getElectrifierFlagIndex(): Int = 84
    override fun getCrcHighIndex(): Byte = 2
    override fun getCrcLowIndex(): Byte = 3
    override fun getUserPermissionIndex(): Int = 0
    override fun getPartitionArmIndex(): Int = 0
    override fun getCanInhibitIndex(): Int = 0
    override fun getPartitionInhibitIndex(): Int = 0
    override fun getElectrifierPermissionIndex(): Int = 0
    override fun getPartitionEnabledIndex(): Int = 34
    override fun getPartitionReadyIndex(): Int = 50
    override fun getElectrifierEnabledIndex(): Int = 52
    override fun getExtraStatusIndex(): Int = 86
    override fun getZonePermissionIndex(): Int = 102

    /**
     * The flag hooks below are empty, so the bit lists handed to them are dropped and those parts
     * of the station are not updated here.
     */
    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(bits: ArrayList<Boolean>) {}

    @Throws(SQLException::class)
    override fun applyPartitionReadyFlags(bits: ArrayList<Boolean>) {}

    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(bits: ArrayList<Boolean>) {}

    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(bits: ArrayList<Boolean>) {}

    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(bits: ArrayList<Boolean>) {}

    @Throws(SQLException::class)
    override fun applyMonitorFlags(bits: ArrayList<Boolean>) {}

    override fun applyFireFlags(bits: ArrayList<Boolean>) {}

    /**
     * Bytes 85 and 116, which updateStatusFromBytes also reuses as the PGM permission source.
     */
    override fun getZoneIndexes(): IntArray {
        return intArrayOf(85, 116)
    }

    @Throws(SQLException::class)
    override fun updateStatusFromBytes(response: ByteArray) {
        // PGM i takes entry i of the bits from bytes 11 and 115 and its permission from bytes 85
        // and 116. Only entries 0 to 3 are read.
        val pgmStatus: ArrayList<Boolean> =
            ByteUtils.getBitsOfBytes(response, intArrayOf(11, 115))
        val listPermissionPGM: ArrayList<Boolean> = ByteUtils.getBitsOfBytes(response, getZoneIndexes())
        val pgmEntities: Array<Entities> = arrayOf<Entities>(
            Entities.PGM_1,
            Entities.PGM_2,
            Entities.PGM_3,
            Entities.PGM_4
        )
        for (i in 0..3) {
            // If getPgmByCode returns null for any of PGM_1 to PGM_4, pgm!! throws, and the
            // earlier PGMs stay updated.
            val pgm = station.getPgmByCode(pgmEntities[i])
            // The result of PgmStates.setActiveAndGetPermission is cast to Boolean, so any other
            // result type throws ClassCastException.
            pgm!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmStatus[i], pgm, listPermissionPGM, i, "listPermissionPGM[i]") as Boolean
        }
        // Each of the three blocks below has its own version check. The last one reads byte 123,
        // so the response needs at least 124 bytes when that check passes.
        if (SoltaVoHelper.isVersionCompatible(station)) {
            // Entries 0 to 3 of the list built from byte 117 feed the four panic command flags,
            // and byte 118 becomes the panic status.
            val panicList: ArrayList<Boolean> = ByteUtils.getBitsOfBytes(
                response,
                intArrayOf(
                    117
                )
            )
            val panic = station.panic!!
            panic.panicCommandEnabled = panicList[0]
            panic.loudPanicCommandEnabled = panicList[1]
            panic.medicEmergencyCommandEnabled = panicList[2]
            panic.fireCommandEnabled = panicList[3]
            panic!!.status = response[118].toPanicStatusByte()
        }
        if (SoltaVoHelper.isVersionSupported(station)) {
            // Bytes 120 to 122 go in order to getVersionString, and byte 119 is the OTA status.
            val versionIndexes = intArrayOf(120, 121, 122)
            val version = byteArrayOf(
                response[versionIndexes[0]], response[versionIndexes[1]],
                response[versionIndexes[2]]
            )
            val ota = station.ota
            ota!!.version = SoltaVoHelper.getVersionString(version)
            ota!!.status = response[119].toOtaStatusByte()
        }
        if (SoltaVoVersionChecker.isVersionSupported(station)) {
            // Only a byte equal to 1 sets the permission; 0, 2 or 0xFF all give false.
            station.hasScheduledTaskPermission = response[123].toInt() == 1
        }
    }

    @Throws(SQLException::class)
    override fun updateAlarmStatuses(response: ByteArray) {
        // Every true entry adds one problem, byte 79 before byte 80 and in ascending entry order.
        // For example, entry 0 of byte 79 gives AC and entry 7 of byte 80 gives
        // ZONE_SHORT_CIRCUIT. A true entry past position 7 throws IllegalArgumentException.
        val firstProblemBits: List<Boolean> = ByteUtils.toBitList(response[79])
        val secondProblemBits: List<Boolean> = ByteUtils.toBitList(response[80])
        val allStatuses: Array<List<Boolean>> = arrayOf(firstProblemBits, secondProblemBits)
        for (listIndex in allStatuses.indices) {
            val list: List<Boolean> = allStatuses[listIndex]
            for (index in list.indices) {
                if (list[index]) {
                    val problem: Problems = when (listIndex) {
                        0 -> when (index) {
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

                        1 -> when (index) {
                            0 -> Problems.SUPERVISION_DEVICE
                            1 -> Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY
                            2 -> Problems.PROB_REMOTE_CONTROL_LOW_BATTERY
                            3 -> Problems.PROB_WIRELESS_KEYBOARD_LOW_BATTERY
                            4 -> Problems.KEYBOARD_TAMPER
                            5 -> Problems.KEYBOARD
                            6 -> Problems.AUXILIARY_OUTPUT
                            7 -> Problems.ZONE_SHORT_CIRCUIT
                            else -> throw IllegalArgumentException("Invalid index for prob2")
                        }

                        else -> throw IllegalArgumentException("Invalid list index")
                    }
                    addProblem(problem)
                }
            }
        }
    }

    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
        val indexMap = LinkedHashMap<Entities, Int>()
        // Zones start at position 29, and currentIndex advances after each zone whose Entities
        // ordinal is odd. With consecutive ordinals starting even, ZONE_1 and ZONE_2 both get 29,
        // ZONE_3 and ZONE_4 get 30, and so on up to ZONE_31 and ZONE_32 at 44.
        val zoneIndex = 29

        val zoneEntities: Array<Entities> = arrayOf(
            Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
            Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
            Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
            Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
            Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
            Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
            Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28,
            Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32
        )

        var currentIndex = zoneIndex

        zoneEntities.forEachIndexed { _, zone ->
            indexMap[zone] = currentIndex
            if (zone.ordinal != 0 && zone.ordinal % 2 != 0) currentIndex++
        }

        // Partitions are added after the zones, so the LinkedHashMap yields all 32 zones first,
        // then PARTITION_A at 12, PARTITION_B at 13 and PARTITION_ELECTRIFIER at 28.
        indexMap[Entities.PARTITION_A] = 12
        indexMap[Entities.PARTITION_B] = 13
        indexMap[Entities.PARTITION_ELECTRIFIER] = 28

        return indexMap
    }

}
