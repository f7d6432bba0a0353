/*
 * Decodes one status response into PGM, panic, OTA and problem state on the SoltaVo, and supplies
 * byte offsets to the base BaseFunctionalityCommand through its overridden getters. Offsets come
 * from the index getters and from getEntityIndexMap. updateAlarmStatuses turns bytes 79 to 83 into
 * problems through ProblemDispatcher. updateStatusFromBytes writes the 16 PGM enabled states and
 * then three version-gated groups, each of which runs only when its own check passes, so on other
 * versions those fields keep the values they already had.
 */
package app.alarm.station2

import app.station.PgmStates
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ByteUtils
import protocol.BaseFunctionalityCommand

class PgmStatusCommand(station: SoltaVo?) : BaseFunctionalityCommand(station) {

    /**
     * The CRC high and low bytes sit at offsets 2 and 3; these two getters return Byte, unlike the
     * Int getters below.
     */
    override fun getCrcHighIndex(): Byte = 2
    override fun getCrcLowIndex(): Byte = 3

    override fun getElectrifierEnabledIndex(): Int = 52

    override fun getElectrifierFlagIndex(): Int = 84

    override fun getUserPermissionIndex(): Int = 0
    override fun getPermissionStartIndex(): Int = 86
    override fun getZonePermissionIndex(): Int = 102

    override fun getPartitionEnabledIndex(): Int = 34
    override fun getPartitionReadyIndex(): Int = 50
    override fun getPartitionArmIndex(): Int = 0
    override fun getPartitionInhibitIndex(): Int = 0
    /**
     * Bytes 85 and 116 also feed updateStatusFromBytes, through zoneIndexes, as the permission
     * list shared by all 16 PGMs.
     */
    override fun getZoneIndexes(): IntArray = intArrayOf(85, 116)

    override fun getCanInhibitIndex(): Int = 0
    override fun getElectrifierPermissionIndex(): Int = 0

    /**
     * Zones 1 to 32 go in first, starting at byte 29, and the three partition offsets last, so
     * iterating the map follows that insertion order.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
            val map = LinkedHashMap<Entities, Int>()
            var idx = 29
            arrayOf(
                Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
                Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
                Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
                Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
                Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
                Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
                Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28,
                Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32
            ).forEach { entity ->
                map[entity] = idx
                // The index advances after each entity with an odd ordinal
                if (entity.ordinal != 0 && entity.ordinal % 2 != 0) {
                    // An even ordinal, zero included, leaves the next zone on the same byte as
                    // this one.
                    idx++
                }
            }
            map[Entities.PARTITION_A] = 12
            map[Entities.PARTITION_B] = 13
            map[Entities.PARTITION_ELECTRIFIER] = 28
            return map
        }

    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyPartitionActiveFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyPartitionReadyFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyFireFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyAlarmPermissionFlags(flags: ArrayList<Boolean>) {
    }

    override fun updateAlarmStatuses(statusBytes: ByteArray) {
        // List 0 is byte 79 and list 3 is byte 82, which is the order ProblemDispatcher maps to
        // problems; each set bit adds one problem.
        ProblemDispatcher.dispatchProblems(
            this,
            arrayOf(
                ByteUtils.toBitList(statusBytes[79]),
                ByteUtils.toBitList(statusBytes[80]),
                ByteUtils.toBitList(statusBytes[81]),
                ByteUtils.toBitList(statusBytes[82])
            )
        )

        // Only bit 7 of byte 83 is checked here; its other bits add nothing.
        if (ByteUtils.toBitList(statusBytes[83])[7] == true) {
            addProblem(Problems.SUPERVISION_PGM)
        }
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        // The loop below reads positions 0 to 15 of the list built from bytes 11 and 115, so that
        // list needs at least 16 entries.
        val pgmEnabledFlags = ByteUtils.bitsOfBytes(response, intArrayOf(11, 115))
        val permissionFlags = ByteUtils.bitsOfBytes(response, zoneIndexes)
        val pgmEntities = arrayOf(
            Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4,
            Entities.PGM_5, Entities.PGM_6, Entities.PGM_7, Entities.PGM_8,
            Entities.PGM_9, Entities.PGM_10, Entities.PGM_11, Entities.PGM_12,
            Entities.PGM_13, Entities.PGM_14, Entities.PGM_15, Entities.PGM_16
        )

        (0 until 16).forEach { i ->
            station.getPgmByCode(pgmEntities[i])!!.apply {
                // The PGM, the shared permission list and its position go to
                // setActiveAndGetPermission, whose result, cast to Boolean, becomes isEnabled; a
                // PGM code the station lacks throws at the !! above.
                isEnabled = PgmStates.setActiveAndGetPermission(
                    pgmEnabledFlags[i] as Boolean, this, permissionFlags, i, "listPermissionPGM[i]"
                ) as Boolean
            }
        }

        // Byte 117 carries the four panic command permissions in bits 0 to 3, and byte 118 holds
        // the panic status; station.panic must be non-null or !! throws.
        if (SoltaVoHelper.isVersionCompatible(station)) {
            val panicCommandFlags = ByteUtils.getBitsOfBytes(response, intArrayOf(117))
            station.panic!!.apply {
                panicCommandEnabled = panicCommandFlags[0]
                loudPanicCommandEnabled = panicCommandFlags[1]
                medicEmergencyCommandEnabled = panicCommandFlags[2]
                fireCommandEnabled = panicCommandFlags[3]
                status = response[118].toPanicStatusByte()
            }
        }

        // The OTA version string is built from bytes 120, 121 and 122 in that order, and the OTA
        // status comes from byte 119.
        if (SoltaVoHelper.isVersionSupported(station)) {
            val versionIndices = intArrayOf(120, 121, 122)
            val versionBytes = byteArrayOf(
                response[versionIndices[0]],
                response[versionIndices[1]],
                response[versionIndices[2]]
            )
            station.ota!!.apply {
                version = SoltaVoHelper.getVersionString2(versionBytes)
                status = response[119].toOtaStatusByte()
            }
        }

        // This group is gated by SoltaVoVersionChecker rather than SoltaVoHelper; only a byte
        // equal to 1 grants the permission, and any other value clears it.
        if (SoltaVoVersionChecker.isVersionSupported(station)) {
            station.hasScheduledTaskPermission = response[123].toInt() == 1
        }
    }
}
