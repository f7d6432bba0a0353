/*
 * Turns a cloud status frame from a SoltaVo station into panic, OTA and problem data on that
 * station, and gives the base command the byte positions to use when reading such a frame.
 * updateStatusFromBytes reads fixed bytes 22 to 28 and writes them onto soltaVo.panic, soltaVo.ota
 * and hasScheduledTaskPermission. updateAlarmStatuses turns the bits of byte 16 into problems
 * through addProblem. Most flag hooks do nothing and most index getters return 0. The positions
 * that differ are CRC 2 and 3, user permission 19, and an entity map that puts partitions at 4 and
 * 5 and zones from 6 up.
 */
package alarm.station.cloud

import android.util.Log

import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.FrameCodec
import protocol.BaseFunctionalityCommand

/**
 * The same soltaVo is handed to the base command and is changed in place by the update methods.
 */
class SoltaVoCloudFunctionality(val soltaVo: SoltaVo): BaseFunctionalityCommand(soltaVo) {
    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {

    }

    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {

    }

    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyFireFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyZoneFlags(flags: ArrayList<Boolean>) {
    }

    /**
     * The response must hold at least 28 bytes, or 29 when the version check passes, since indexes
     * up to 27 or 28 are read.
     */
    override fun updateStatusFromBytes(response: ByteArray) {
        Log.d("IotSmartCloud20FunctionalityCommand", "processExtraInformation() called with: response = [" + Utils.toHexString(
            response
        ) + "]")

        // The first four entries of the result are read as flags, so it must have at least four.
        val panicByte = FrameCodec.bitsOfBytes(response, intArrayOf(22))

        soltaVo.panic!!.panicCommandEnabled = panicByte[0] as Boolean
        soltaVo.panic!!.loudPanicCommandEnabled = panicByte[1] as Boolean
        soltaVo.panic!!.medicEmergencyCommandEnabled = panicByte[2] as Boolean
        soltaVo.panic!!.fireCommandEnabled = panicByte[3] as Boolean
        soltaVo.panic!!.status = response[23].toPanicStatusByte()

        // If ota is null this throws after the panic fields are already written. The version comes
        // from bytes 25, 26 and 27, in that order.
        soltaVo.ota!!.version = SoltaVoHelper.getVersionString2(byteArrayOf(
            response[25],
            response[26],
            response[27]
        ))
        soltaVo.ota!!.status = response[24].toOtaStatusByte()

        // ota.version is set above before this check runs, so keep that order if the check reads
        // the stored version. When the check fails, hasScheduledTaskPermission keeps its earlier
        // value.
        if(SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            // Only a byte of exactly 1 gives true; 0 or 2 give false.
            soltaVo.hasScheduledTaskPermission = response[28] == 1.toByte()
        }
    }

    override fun applyPgmFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyUserFlags(flags: ArrayList<Boolean>) {
    }

    override fun getPermissionStartIndex(): Int {
        return 0
    }

    override fun getElectrifierEnabledIndex(): Int {
        return 0
    }

    override fun getPartitionEnabledIndex(): Int {
        return 0
    }

    override fun getPartitionReadyIndex(): Int {
        return 0
    }
    override fun getZoneIndexes(): IntArray {
        return intArrayOf(0)
    }

    /**
     * A new map is built on each call. Zones go in from ZONE_1 to ZONE_20 and the partitions after
     * them, so the partitions come last in iteration order.
     */
    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {

        val map: LinkedHashMap<Entities, Int> = LinkedHashMap()
        val entitiesInOrder = arrayOf(
            Entities.ZONE_1,  Entities.ZONE_2,
            Entities.ZONE_3,  Entities.ZONE_4,
            Entities.ZONE_5,  Entities.ZONE_6,
            Entities.ZONE_7,  Entities.ZONE_8,
            Entities.ZONE_9,  Entities.ZONE_10,
            Entities.ZONE_11, Entities.ZONE_12,
            Entities.ZONE_13, Entities.ZONE_14,
            Entities.ZONE_15, Entities.ZONE_16,
            Entities.ZONE_17, Entities.ZONE_18,
            Entities.ZONE_19, Entities.ZONE_20
        )

        // Zones start at 6, just past the partition positions 4 and 5 set below.
        var zoneIndex = 6

        for (entity in entitiesInOrder) {
            map[entity] = zoneIndex
            // The index advances only after entities with a non-zero odd ordinal
            if (entity.ordinal != 0 && entity.ordinal % 2 != 0) {
                zoneIndex++
            }
        }

        // Add other enums manually
        map[Entities.PARTITION_1] = 4
        map[Entities.PARTITION_2] = 5

        return map

    }

    override fun getZonePermissionIndex(): Int {
        return 0
    }

    override fun getElectrifierFlagIndex(): Int {
        return 0
    }

    /**
     * The CRC indexes here return Byte, where the other getters return Int.
     */
    override fun getCrcHighIndex(): Byte {
        return 2
    }

    override fun getCrcLowIndex(): Byte {
        return 3
    }

    /**
     * Only the first five bits of byte 16 are checked, and the other bits are ignored. This method
     * only adds problems and clears none.
     */
    override fun updateAlarmStatuses(response: ByteArray) {
        val bitList = FrameCodec.toBitList(response[16])
        Log.d("Ecr20CloudFunctionality", "processProblems() called with: response = [" + bitList + "]")

        if (true == bitList[0]) {
            addProblem(Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY)
        }
        if (true == bitList[1]) {
            addProblem(Problems.PROB_REMOTE_CONTROL_LOW_BATTERY)
        }
        if (true == bitList[2]) {
            addProblem(Problems.BUZZER)
        }
        if (true == bitList[3]) {
            addProblem(Problems.AC)
        }
        if (true == bitList[4]) {
            addProblem(Problems.BATTERY)
        }

    }

    override fun getUserPermissionIndex(): Int {
        return 19
    }

    override fun getPartitionArmIndex(): Int {
        return 0
    }

    override fun getCanInhibitIndex(): Int {
        return 0
    }

    override fun getPartitionInhibitIndex(): Int {
        return 0
    }

    override fun getElectrifierPermissionIndex(): Int {
        return 0
    }
}
