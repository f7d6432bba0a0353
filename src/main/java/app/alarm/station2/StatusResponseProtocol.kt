/*
 * Decodes a panel status response for BaseFunctionalityCommand. The index getters and
 * getEntityIndexMap say which response bytes hold the flags for each partition and zone.
 * updateStatusFromBytes and updateAlarmStatuses read PGM, panic, OTA and problem bits straight
 * from fixed offsets into the station object. The seven apply*Flags hooks leave their lists
 * untouched, so the response must reach every offset that the station's version checks allow.
 */
package app.alarm.station2

import app.station.PgmStates
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import protocol.BaseFunctionalityCommand

class StatusResponseProtocol(station: SoltaVo?) : BaseFunctionalityCommand(station) {
    override fun getUserPermissionIndex(): Int = 0
    override fun getPartitionArmIndex(): Int = 0
    override fun getCanInhibitIndex(): Int = 0
    override fun getPartitionInhibitIndex(): Int = 0
    override fun getElectrifierPermissionIndex(): Int = 0
    override fun getElectrifierFlagIndex(): Int = 84
    override fun getPartitionEnabledIndex(): Int = 34
    override fun getPartitionReadyIndex(): Int = 50
    override fun getElectrifierEnabledIndex(): Int = 52
    override fun getZoneIndexes(): IntArray = intArrayOf(85, 116)
    override fun getPermissionStartIndex(): Int = 86
    override fun getZonePermissionIndex(): Int = 102
    override fun getCrcHighIndex(): Byte = 2
    override fun getCrcLowIndex(): Byte = 3

    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> = linkedMapOf<Entities, Int>().apply {
        val zoneEntities = arrayOf(Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4, Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8, Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12, Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16, Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20, Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24, Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28, Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32)
        // Zones start at byte 29, and the index moves on after each zone whose Entities ordinal is
        // odd. If ZONE_1 had ordinal 0, zones 1 and 2 would share byte 29, zones 3 and 4 would
        // share byte 30, and ZONE_32 would land on byte 44.
        var index = 29
        zoneEntities.forEach { zone ->
            put(zone, index)
            if (zone.ordinal != 0 && zone.ordinal % 2 != 0) index++
        }
        put(Entities.PARTITION_A, 12)
        put(Entities.PARTITION_B, 13)
        put(Entities.PARTITION_ELECTRIFIER, 28)
    }

    override fun applyAlarmPermissionFlags(list: ArrayList<Boolean>) {
    }

    override fun applyPartitionEnabledFlags(list: ArrayList<Boolean>) {
    }

    override fun applyAlarmStatusFlags(list: ArrayList<Boolean>) {
    }

    override fun applyMonitorFlags(list: ArrayList<Boolean>) {
    }

    override fun applyPartitionActiveFlags(list: ArrayList<Boolean>) {
    }

    override fun applyFireFlags(list: ArrayList<Boolean>) {
    }

    override fun applyPartitionReadyFlags(list: ArrayList<Boolean>) {
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        // Atualiza PGMs e comandos gerais com base na resposta
        val results = ByteUtils.bitsOfBytes(response, intArrayOf(0x0B, 0x73))
        val listPermissionPGM = ByteUtils.bitsOfBytes(response, zoneIndexes)

        val pgm1 = station.getPgmByCode(Entities.PGM_1)
        // A PGM missing from the station makes the !! throw, and the cast needs
        // setActiveAndGetPermission to return a Boolean.
        pgm1!!.isEnabled = PgmStates.setActiveAndGetPermission(results[0], pgm1, listPermissionPGM, 0, "listPermissionPGM[0]") as Boolean
        val pgm2 = station.getPgmByCode(Entities.PGM_2)
        pgm2!!.isEnabled = PgmStates.setActiveAndGetPermission(results[1], pgm2, listPermissionPGM, 1, "listPermissionPGM[1]") as Boolean
        val pgm3 = station.getPgmByCode(Entities.PGM_3)
        pgm3!!.isEnabled = PgmStates.setActiveAndGetPermission(results[2], pgm3, listPermissionPGM, 2, "listPermissionPGM[2]") as Boolean
        val pgm4 = station.getPgmByCode(Entities.PGM_4)
        pgm4!!.isEnabled = PgmStates.setActiveAndGetPermission(results[3], pgm4, listPermissionPGM, 3, "listPermissionPGM[3]") as Boolean

        if (SoltaVoHelper.isVersionCompatible(station)) {
            // The four panic command flags are the first four bits of byte 0x75 (117), and the
            // panic status comes from byte 0x76 (118). A null panic object makes the !! throw.
            val results2 = ByteUtils.getBitsOfBytes(response, intArrayOf(0x75))

            station.panic!!.panicCommandEnabled = results2[0]
            station.panic!!.loudPanicCommandEnabled = results2[1]
            station.panic!!.medicEmergencyCommandEnabled = results2[2]
            station.panic!!.fireCommandEnabled = results2[3]
            station.panic!!.status = response[0x76].toPanicStatusByte()
        }

        if (SoltaVoHelper.isVersionSupported(station)) {
            // The OTA version is built from bytes 120 to 122, and the OTA status comes from byte
            // 0x77 (119).
            val versionIndexes = intArrayOf(120, 121, 122)
            val version = byteArrayOf(response[versionIndexes[0]], response[versionIndexes[1]], response[versionIndexes[2]])

            station.ota!!.version = SoltaVoHelper.getVersionString2(version)
            station.ota!!.status = response[0x77].toOtaStatusByte()
        }

        if (SoltaVoVersionChecker.isVersionSupported(station))
            // Only a value of exactly 1 at byte 0x7B (123) grants the permission; 0 or any other
            // value clears it. This step needs a response of at least 124 bytes.
            station.hasScheduledTaskPermission = (response[0x7B].toInt() == 1)
    }

    override fun updateAlarmStatuses(response: ByteArray) {
        // Bytes 79 to 82 are turned into four bit lists and passed, in that order and with this
        // command, to ProblemDispatcher.
        ProblemDispatcher.dispatchProblems(this, arrayOf<List<Boolean>>(
                ByteUtils.toBitList(response[79]),
                ByteUtils.toBitList(response[80]),
                ByteUtils.toBitList(response[81]),
                ByteUtils.toBitList(response[82])
        ))
        val flags = ByteUtils.toBitList(response[0x53])
        // Bit 7 of byte 0x53 (83), counted in toBitList's order, adds SUPERVISION_PGM. The == true
        // test also treats a null element as unset.
        if (flags[7] == true) addProblem(Problems.SUPERVISION_PGM)
    }
}
