/*
 * Tells the shared status command where each field of the station's status response sits, and
 * applies decoded bits to the SoltaVo's partitions, PGMs, panic, OTA and scheduled-task state. The
 * index getters feed the base class. The apply*Flags overrides take flag lists and change only
 * partitions C, D and the electrifier. updateStatusFromBytes and updateAlarmStatuses read response
 * bytes directly. Each optional block has its own version check, so the response must reach only
 * as far as the checks that pass.
 */
package alarm.programming

import app.station.PgmStates
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Entities.*
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import protocol.BaseFunctionalityCommand

/**
 * Maps fixed byte and bit positions of the status response onto the SoltaVo. The
 * unconditional reads reach byte 43, so the response needs at least 44 bytes. The versioned blocks
 * reach byte 62.
 */
class StationStatusLayout(station: SoltaVo?) : BaseFunctionalityCommand(station) {
    /**
     * Zones 1 to 32 take positions 2 to 33, so position 34, returned by getPartitionEnabledIndex,
     * falls between zones and partitions. The electrifier sits apart at 53, and insertion order
     * keeps zones first.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
            val map = LinkedHashMap<Entities, Int>()
            // zones take consecutive status positions starting at 2
            var partitionMapIndex = 2
            val zoneCodes = arrayOf(ZONE_1, ZONE_2, ZONE_3, ZONE_4, ZONE_5, ZONE_6, ZONE_7, ZONE_8, ZONE_9, ZONE_10, ZONE_11, ZONE_12, ZONE_13, ZONE_14, ZONE_15, ZONE_16, ZONE_17, ZONE_18, ZONE_19, ZONE_20, ZONE_21, ZONE_22, ZONE_23, ZONE_24, ZONE_25, ZONE_26, ZONE_27, ZONE_28, ZONE_29, ZONE_30, ZONE_31, ZONE_32)
            for (i in zoneCodes.indices) {
                map[zoneCodes[i]] = partitionMapIndex
                partitionMapIndex++
            }
            map[PARTITION_A] = 35
            map[PARTITION_B] = 36
            map[PARTITION_C] = 37
            map[PARTITION_D] = 38
            map[PARTITION_ELECTRIFIER] = 53
            return map
        }
    override fun getPartitionEnabledIndex(): Int = 34
    override fun getPartitionReadyIndex(): Int = 50
    override fun getPartitionArmIndex(): Int = 47

    override fun getCanInhibitIndex(): Int = 48

    override fun getPartitionInhibitIndex(): Int = 49

    override fun getZoneIndexes(): IntArray = intArrayOf(85)
    override fun getPermissionStartIndex(): Int = 0
    override fun getZonePermissionIndex(): Int = 0

    /**
     * flags[6] and flags[7] grant arm-stay permission to C and D; a false flag adds nothing, and
     * no permission is removed here.
     */
    override fun applyAlarmPermissionFlags(flags: ArrayList<Boolean>) {
        val partitionC = soltaVo!!.getPartitionByCode(PARTITION_C)
        if (true == flags[6]) {
            addArmStayPermission(partitionC)
        }
        val partitionD = soltaVo!!.getPartitionByCode(PARTITION_D)
        if (true == flags[7]) {
            addArmStayPermission(partitionD)
        }
    }

    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {
        val partition = soltaVo!!.getPartitionByCode(PARTITION_ELECTRIFIER)
        // flags[0] sets both ready and active on the electrifier; the !! throws if the station has
        // no electrifier partition.
        partition!!.isReady = flags[0] as Boolean
        partition!!.isActive = flags[0] as Boolean
    }

    /**
     * Same flag positions as applyAlarmPermissionFlags, but these grant arm-away permission.
     */
    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {
        val partitionC = soltaVo!!.getPartitionByCode(PARTITION_C)
        if (true == flags[6]) {
            addArmAwayPermission(partitionC)
        }
        val partitionD = soltaVo!!.getPartitionByCode(PARTITION_D)
        if (true == flags[7]) {
            addArmAwayPermission(partitionD)
        }
    }

    /**
     * Here flags[2] and flags[3] decide C and D and grant arm permission; applyFireFlags uses the
     * same positions to grant disarm permission.
     */
    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {
        val partitionC = soltaVo!!.getPartitionByCode(PARTITION_C)
        if (true == flags[2]) {
            addArmPermission(partitionC)
        }
        val partitionD = soltaVo!!.getPartitionByCode(PARTITION_D)
        if (true == flags[3]) {
            addArmPermission(partitionD)
        }
    }

    override fun applyFireFlags(flags: ArrayList<Boolean>) {
        val partitionC = soltaVo!!.getPartitionByCode(PARTITION_C)
        if (true == flags[2]) {
            addDisarmPermission(partitionC)
        }
        val partitionD = soltaVo!!.getPartitionByCode(PARTITION_D)
        if (true == flags[3]) {
            addDisarmPermission(partitionD)
        }
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        // Bits 0–3 of byte 39 give each PGM's active state, and the whole bit list goes along with
        // index 4–7. For example, PGM_3 uses bit 2 with index 6, and the helper's result becomes
        // isEnabled.
        val bits = ByteUtils.toBitList(response[39])
        var pgm = soltaVo!!.getPgmByCode(PGM_1)
        pgm!!.isEnabled = PgmStates.setActiveAndGetPermission(bits[0] as Boolean?, pgm, bits,
                4, "pgmStatus[4]") as Boolean
        pgm = soltaVo!!.getPgmByCode(PGM_2)
        pgm!!.isEnabled = PgmStates.setActiveAndGetPermission(bits[1] as Boolean?, pgm, bits,
                5, "pgmStatus[5]") as Boolean
        pgm = soltaVo!!.getPgmByCode(PGM_3)
        pgm!!.isEnabled = PgmStates.setActiveAndGetPermission(bits[2] as Boolean?, pgm, bits,
                6, "pgmStatus[6]") as Boolean
        pgm = soltaVo!!.getPgmByCode(PGM_4)
        pgm!!.isEnabled = PgmStates.setActiveAndGetPermission(bits[3] as Boolean?, pgm, bits,
                7, "pgmStatus[7]") as Boolean
        // Panic command flags come from bits 0–3 of byte 56 and panic status from byte 57. This
        // block and the two below use different checks and run independently of each other.
        if (SoltaVoHelper.isVersionCompatible(soltaVo)) {
            val bitList = ByteUtils.bitsOfBytes(response, intArrayOf(56))
            val panicState = soltaVo!!.panic
            panicState!!.panicCommandEnabled = bitList[0] as Boolean
            panicState!!.loudPanicCommandEnabled = bitList[1] as Boolean
            panicState!!.medicEmergencyCommandEnabled = bitList[2] as Boolean
            panicState!!.fireCommandEnabled = bitList[3] as Boolean
            panicState!!.status = response[57].toPanicStatusByte()
        }

        if (SoltaVoHelper.isVersionSupported(soltaVo)) {
            // three version bytes follow the OTA status byte
            val versionIndexes = intArrayOf(59, 60, 61)
            // Picks bytes 59, 60 and 61, in that order, into a new 3-byte array for the version
            // string.
            val versionBytes = versionIndexes.map { response[it] }.toByteArray()
            val ota = soltaVo!!.ota
            ota!!.version = SoltaVoHelper.getVersionString2(versionBytes)
            ota!!.status = response[58].toOtaStatusByte()
        }

        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            // Only a byte exactly equal to 1 grants the permission; 0, 2 or a byte such as 0xFF
            // (read as -1) all give false.
            val hasScheduledTaskPermission = response[62].toInt() == 1
            soltaVo!!.hasScheduledTaskPermission = hasScheduledTaskPermission
        }
    }

    override fun applyPartitionActiveFlags(flags: ArrayList<Boolean>) {
        // flags[2] and flags[3] map to C and D, the same positions applyPartitionReadyFlags uses
        // for ready.
        soltaVo!!.getPartitionByCode(PARTITION_C)!!.isActive = flags[2] as Boolean
        soltaVo!!.getPartitionByCode(PARTITION_D)!!.isActive = flags[3] as Boolean
    }

    override fun applyPartitionReadyFlags(flags: ArrayList<Boolean>) {
        soltaVo!!.getPartitionByCode(PARTITION_C)!!.isReady = flags[2] as Boolean
        soltaVo!!.getPartitionByCode(PARTITION_D)!!.isReady = flags[3] as Boolean
    }

    override fun updateAlarmStatuses(response: ByteArray) {
        // Bytes 40–43 become four bit lists, handed in order to ProblemReporter together with this
        // layout.
        val bits0 = ByteUtils.toBitList(response[40])
        val bits1 = ByteUtils.toBitList(response[41])
        val bits2 = ByteUtils.toBitList(response[42])
        val bits3 = ByteUtils.toBitList(response[43])
        ProblemReporter.reportProblems(this, bits0, bits1, bits2, bits3)
    }

    override fun getElectrifierFlagIndex(): Int {
        return 55
    }

    /**
     * CRC high and low sit at 44 and 45, right after the alarm status bytes. The other getters
     * name positions 46 to 55, and none of them uses 51.
     */
    override fun getCrcHighIndex(): Byte {
        return 44
    }

    override fun getCrcLowIndex(): Byte {
        return 45
    }

    override fun getUserPermissionIndex(): Int {
        return 46
    }

    /**
     * The electrifier positions run 52 enabled, 53 for its entry in getEntityIndexMap, 54
     * permission and 55 flag.
     */
    override fun getElectrifierEnabledIndex(): Int {
        return 52
    }

    override fun getElectrifierPermissionIndex(): Int = 54
}
