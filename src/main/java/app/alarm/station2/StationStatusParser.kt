/*
 * Maps fixed byte offsets of a station status response onto PGM, panic, OTA and scheduled-task
 * state held in the soltaVo given to the base command. The index getters and getEntityIndexMap
 * supply offsets to the base class. The seven apply*Flags hooks are empty, so the lists handed to
 * them have no effect. updateStatusFromBytes sets PGM active and enabled flags first, then panic
 * settings, OTA state and the scheduled-task permission, each behind its own version check that
 * decides how far into the response it reads. updateAlarmStatuses turns bytes 79 to 83 into
 * problems.
 */
package app.alarm.station2

import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.FrameCodec
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import protocol.BaseFunctionalityCommand

/**
 * Decodes a station status frame into the SoltaVo. Every index below is a byte offset into
 * that frame. When all version checks in updateStatusFromBytes pass, the frame must hold at least
 * 124 bytes, because offset 123 is read.
 */
class StationStatusParser(
    soltaVo: SoltaVo?,
) : BaseFunctionalityCommand(soltaVo) {
    /**
     * The two CRC offsets are typed Byte, while every other offset getter here returns Int.
     */
    override fun getCrcHighIndex(): Byte = 2

    override fun getCrcLowIndex(): Byte = 3

    /**
     * getUserPermissionIndex, getPartitionArmIndex, getCanInhibitIndex, getPartitionInhibitIndex
     * and getElectrifierPermissionIndex all return 0, and no code in this class reads them.
     */
    override fun getUserPermissionIndex(): Int = 0

    override fun getPartitionArmIndex(): Int = 0

    override fun getCanInhibitIndex(): Int = 0

    override fun getPartitionInhibitIndex(): Int = 0

    override fun getPartitionEnabledIndex(): Int = 34

    override fun getElectrifierPermissionIndex(): Int = 0

    override fun getPartitionReadyIndex(): Int = 50

    override fun getElectrifierEnabledIndex(): Int = 52

    /**
     * Besides zones, updateStatusFromBytes also reads this as the source of the PGM enabled flags.
     * With a null soltaVo it returns only 85, the same as for a version failing
     * isVersion54OrNewer.
     */
    override fun getZoneIndexes(): IntArray {
        return if (soltaVo != null) {
            // soltaVo is known non-null here, but version!! still throws if its version is null.
            val isVersion54 = SoltaVoHelper.isVersion54OrNewer(soltaVo!!.version!!)
            if (isVersion54) {
                intArrayOf(85, 116)
            } else {
                intArrayOf(85)
            }
        } else {
            intArrayOf(85)
        }
    }

    override fun getZonePermissionIndex(): Int = 102

    override fun getPermissionStartIndex(): Int = 86

    /**
     * Rebuilds the whole map on every call. LinkedHashMap keeps insertion order, so iteration
     * yields all zones first, then the partitions.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
        val map = LinkedHashMap<Entities, Int>()
        val zones = arrayOf(
            Entities.ZONE_1,
            Entities.ZONE_2,
            Entities.ZONE_3,
            Entities.ZONE_4,
            Entities.ZONE_5,
            Entities.ZONE_6,
            Entities.ZONE_7,
            Entities.ZONE_8,
            Entities.ZONE_9,
            Entities.ZONE_10,
            Entities.ZONE_11,
            Entities.ZONE_12,
            Entities.ZONE_13,
            Entities.ZONE_14,
            Entities.ZONE_15,
            Entities.ZONE_16,
            Entities.ZONE_17,
            Entities.ZONE_18,
            Entities.ZONE_19,
            Entities.ZONE_20,
            Entities.ZONE_21,
            Entities.ZONE_22,
            Entities.ZONE_23,
            Entities.ZONE_24,
            Entities.ZONE_25,
            Entities.ZONE_26,
            Entities.ZONE_27,
            Entities.ZONE_28,
            Entities.ZONE_29,
            Entities.ZONE_30,
            Entities.ZONE_31,
            Entities.ZONE_32,
            Entities.ZONE_33,
            Entities.ZONE_34,
            Entities.ZONE_35,
            Entities.ZONE_36,
            Entities.ZONE_37,
            Entities.ZONE_38,
            Entities.ZONE_39,
            Entities.ZONE_40,
            Entities.ZONE_41,
            Entities.ZONE_42,
            Entities.ZONE_43,
            Entities.ZONE_44,
            Entities.ZONE_45,
            Entities.ZONE_46,
            Entities.ZONE_47,
            Entities.ZONE_48,
            Entities.ZONE_49,
            Entities.ZONE_50,
            Entities.ZONE_51,
            Entities.ZONE_52,
            Entities.ZONE_53,
            Entities.ZONE_54,
            Entities.ZONE_55,
            Entities.ZONE_56,
            Entities.ZONE_57,
            Entities.ZONE_58,
            Entities.ZONE_59,
            Entities.ZONE_60,
            Entities.ZONE_61,
            Entities.ZONE_62,
            Entities.ZONE_63,
            Entities.ZONE_64,
            Entities.ZONE_65,
            Entities.ZONE_66,
            Entities.ZONE_67,
            Entities.ZONE_68,
            Entities.ZONE_69,
            Entities.ZONE_70,
            Entities.ZONE_71,
            Entities.ZONE_72,
            Entities.ZONE_73,
            Entities.ZONE_74,
            Entities.ZONE_75,
            Entities.ZONE_76,
            Entities.ZONE_77,
            Entities.ZONE_78,
            Entities.ZONE_79,
            Entities.ZONE_80,
            Entities.ZONE_81,
            Entities.ZONE_82,
            Entities.ZONE_83,
            Entities.ZONE_84,
            Entities.ZONE_85,
            Entities.ZONE_86,
            Entities.ZONE_87,
            Entities.ZONE_88,
            Entities.ZONE_89,
            Entities.ZONE_90,
            Entities.ZONE_91,
            Entities.ZONE_92,
            Entities.ZONE_93,
            Entities.ZONE_94,
            Entities.ZONE_95,
            Entities.ZONE_96,
            Entities.ZONE_97,
            Entities.ZONE_98,
            Entities.ZONE_99
        )
        // The step depends on each constant's enum ordinal, not on its position in zones. For
        // example, a zone with ordinal 5 takes the current offset and then raises it by one, while
        // ordinal 6 leaves it unchanged. A pair with ordinals 6 and 7 would therefore share one
        // offset, but a pair with 5 and 6 would not.
        var zoneIndex = 29
        for (zone in zones) {
            map[zone] = zoneIndex
            // the index advances after each zone with an odd ordinal
            if (zone.ordinal != 0 && zone.ordinal % 2 != 0) {
                zoneIndex++
            }
        }
        val partitions = arrayOf(
            Entities.PARTITION_1,
            Entities.PARTITION_2,
            Entities.PARTITION_3,
            Entities.PARTITION_4,
            Entities.PARTITION_5,
            Entities.PARTITION_6,
            Entities.PARTITION_7,
            Entities.PARTITION_8,
            Entities.PARTITION_9,
            Entities.PARTITION_10,
            Entities.PARTITION_11,
            Entities.PARTITION_12,
            Entities.PARTITION_13,
            Entities.PARTITION_14,
            Entities.PARTITION_15,
            Entities.PARTITION_16,
            Entities.PARTITION_ELECTRIFIER
        )
        // Partitions take consecutive offsets 12 to 28, with PARTITION_1 at 12 and
        // PARTITION_ELECTRIFIER at 28, ending just before the first zone offset of 29.
        var partitionIndex = 12
        for (partition in partitions) {
            map[partition] = partitionIndex
            partitionIndex++
        }
        return map
    }

    /**
     * This and the six hooks below are empty, so whatever flag lists they receive are dropped for
     * this station.
     */
    override fun applyAlarmPermissionFlags(listPermissionAlarm: ArrayList<Boolean>) {
    }

    override fun applyPartitionEnabledFlags(listPermissionPartition: ArrayList<Boolean>) {
    }

    override fun applyPartitionActiveFlags(listPermissionPartition: ArrayList<Boolean>) {
    }

    override fun applyPartitionReadyFlags(listPartitionReady: ArrayList<Boolean>) {
    }

    override fun applyAlarmStatusFlags(listPermissionAlarm: ArrayList<Boolean>) {
    }

    override fun applyMonitorFlags(listEnergyOutput: ArrayList<Boolean>) {
    }

    override fun applyFireFlags(listEnergyOutput: ArrayList<Boolean>) {
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        // The same isVersion54OrNewer test chooses these output bytes, the permission bytes in
        // getZoneIndexes and the 16- or 4-entry PGM list below. This keeps the number of source
        // bytes in step with the number of PGMs read.
        val indexes = if (soltaVo != null && SoltaVoHelper.isVersion54OrNewer(soltaVo!!.version!!)) {
            intArrayOf(11, 115)
        } else {
            intArrayOf(11)
        }
        // Active flags come from byte 11, plus byte 115 when the version is 54 or newer.
        val listEnergyOutput = FrameCodec.bitsOfBytes(response, indexes)

        // Enabled flags reuse getZoneIndexes, so bytes 85 and 116 supply the PGM permissions here.
        val listPermissionPGM = FrameCodec.bitsOfBytes(response, getZoneIndexes())

        val pgmEntities = if (soltaVo != null && SoltaVoHelper.isVersion54OrNewer(soltaVo!!.version!!)) {
            arrayOf(
                Entities.PGM_1,
                Entities.PGM_2,
                Entities.PGM_3,
                Entities.PGM_4,
                Entities.PGM_5,
                Entities.PGM_6,
                Entities.PGM_7,
                Entities.PGM_8,
                Entities.PGM_9,
                Entities.PGM_10,
                Entities.PGM_11,
                Entities.PGM_12,
                Entities.PGM_13,
                Entities.PGM_14,
                Entities.PGM_15,
                Entities.PGM_16
            )
        } else {
            arrayOf(
                Entities.PGM_1,
                Entities.PGM_2,
                Entities.PGM_3,
                Entities.PGM_4
            )
        }

        // Flag i from each list goes to the i-th entry of pgmEntities. soltaVo and every looked-up
        // PGM must be non-null, because the !! calls throw even though the version checks above
        // allow a null soltaVo.
        for (i in pgmEntities.indices) {
            val pgm = soltaVo!!.getPgmByCode(pgmEntities[i])
            pgm!!.setActive(listEnergyOutput[i] as Boolean)
            pgm!!.setEnabled(listPermissionPGM[i] as Boolean)
        }

        // Elements 0 to 3 of the bit list for byte 117 set the four command flags in the order
        // shown. Byte 118 becomes the panic status.
        if (SoltaVoHelper.isVersionCompatible(soltaVo!!)) {
            val listPanic = FrameCodec.bitsOfBytes(response, intArrayOf(117))
            soltaVo!!.panic!!.apply {
                panicCommandEnabled = listPanic[0] as Boolean
                loudPanicCommandEnabled = listPanic[1] as Boolean
                medicEmergencyCommandEnabled = listPanic[2] as Boolean
                fireCommandEnabled = listPanic[3] as Boolean
                status = response[118].toPanicStatusByte()
            }
        }

        // Byte 119 gives the OTA status, and bytes 120 to 122, copied in that order, are turned
        // into the OTA version string.
        if (SoltaVoHelper.isOtaSupported(soltaVo!!)) {
            val indexOTA = intArrayOf(120, 121, 122)
            val statusOTA = response[119].toOtaStatusByte()

            val byteArray = byteArrayOf(
                response[indexOTA[0]],
                response[indexOTA[1]],
                response[indexOTA[2]]
            )

            soltaVo!!.ota!!.apply {
                version = SoltaVoHelper.getVersionString2(byteArray)
                status = statusOTA
            }
        }

        // Only an exact 0x01 at offset 123 grants the permission, and any other byte clears it.
        // When the check fails, the flag keeps its previous value.
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo!!)) {
            soltaVo!!.hasScheduledTaskPermission = response[123] == 0x01.toByte()
        }
    }

    /**
     * Passes bytes 79 to 82 to ProblemDispatcher as four bit lists in response order; byte 83 is
     * then checked on its own.
     */
    override fun updateAlarmStatuses(response: ByteArray) {
        ProblemDispatcher.dispatchProblems(
            this@StationStatusParser, arrayOf(
                FrameCodec.toBitList(response[79]),
                FrameCodec.toBitList(response[80]),
                FrameCodec.toBitList(response[81]),
                FrameCodec.toBitList(response[82]),
            )
        )

        // Only element 7 of byte 83's bit list is tested, and == true also rejects a null element.
        // This method only adds SUPERVISION_PGM and never removes it.
        if (FrameCodec.toBitList(response[83])[7] == true) {
            addProblem(Problems.SUPERVISION_PGM)
        }
    }

    /**
     * Offset 84 lies between the problem bytes 79 to 83 read by updateAlarmStatuses and offset 85
     * returned by getZoneIndexes.
     */
    override fun getElectrifierFlagIndex(): Int = 84
}
