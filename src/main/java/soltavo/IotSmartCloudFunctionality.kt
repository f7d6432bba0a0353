/*
 * Adapts the IoT Smart Cloud device to the shared functionality command, supplying fixed byte and
 * bit positions and parsing status responses into the SoltaVo it wraps. The index getters and
 * getEntityIndexMap tell the base class where each flag or entity lives. updateStatusFromBytes
 * writes panic, OTA and scheduled-task state into soltaVo, and updateAlarmStatuses turns problem
 * bits into problems through addProblem. Both parsers read fixed offsets, so a response shorter
 * than the highest offset read throws ArrayIndexOutOfBoundsException.
 */
package soltavo

import android.util.Log
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.domain.toPanicStatusByte
import br.virtus.jfl.amiot.domain.Problems
import protocol.BaseFunctionalityCommand
import java.sql.SQLException
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Command used to control IoT Smart Cloud.
 *
 */
class IotSmartCloudFunctionality (soltaVoDevice: SoltaVo) : BaseFunctionalityCommand (soltaVoDevice) {

    /**
     * Same device given to the base constructor, kept here so the parsers can reach its panic, OTA
     * and permission fields.
     */
    val soltaVo: SoltaVo

    init {
        this.soltaVo = soltaVoDevice
    }

    override fun getUserPermissionIndex() = 19

    override fun getPartitionArmIndex() = 0

    override fun getCanInhibitIndex() = 0

    override fun getPartitionInhibitIndex() = 0

    override fun getPartitionReadyIndex() = 0

    override fun getZoneIndexes() = intArrayOf(0)

    override fun getElectrifierEnabledIndex() = 0

    override fun getElectrifierFlagIndex() = 3

    /**
     * Built in insertion order: the ten zones first, then the electrifier at 5 and partition 1 at
     * 4. Because the counter advances only after some zones, several zones can share one index.
     */
    override fun getEntityIndexMap() = LinkedHashMap<Entities, Int>().apply {
        // zone indexes start at 6 and advance after each entity with an odd, non-zero ordinal
        var index = 6
        for (entity in arrayOf(Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
                Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8, Entities.ZONE_9, Entities.ZONE_10)) {
            this[entity] = index
            if(entity.ordinal != 0 && entity.ordinal % 2 != 0) {
                index++
            }
        }
        set(Entities.PARTITION_ELECTRIFIER, 5)
        set(Entities.PARTITION_1, 4)
    }

    override fun getZonePermissionIndex() = 0

    override fun getElectrifierPermissionIndex() = 0

    override fun getPartitionEnabledIndex() = 0

    override fun getPermissionStartIndex() = 0

    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(flags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(flags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyPartitionReadyFlags(flags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {

    }

    @Throws(SQLException::class)
    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {

    }

    override fun applyFireFlags(flags: ArrayList<Boolean>) {

    }

    /**
     * Bits 0 to 3 of byte 17 set the panic, loud panic, medical emergency and fire command flags.
     * Byte 18 gives the panic status, byte 19 the OTA status, bytes 20 to 22 the firmware version
     * and byte 23 the scheduled-task permission.
     */
    @Throws(SQLException::class)
    override fun updateStatusFromBytes(response: ByteArray) {
        Log.d("IotSmartCloud20FunctionalityCommand", "processExtraInformation() called with: response = [" + Utils.toHexString(response) + "]")
        val panic = soltaVo.panic
        val enabledCommandList: List<Boolean> = ByteUtils.getBitsOfBytes(response, intArrayOf(17))

        // A null panic throws NullPointerException here before anything is written. A null ota
        // throws only after the panic fields are already updated.
        panic!!.panicCommandEnabled = enabledCommandList[0]
        panic!!.loudPanicCommandEnabled = enabledCommandList[1]
        panic!!.medicEmergencyCommandEnabled = enabledCommandList[2]
        panic!!.fireCommandEnabled = enabledCommandList[3]
        panic!!.status = response[18].toPanicStatusByte()

        val byteFirmwareVersion = byteArrayOf(response[20], response[21], response[22])
        val version = SoltaVoHelper.getVersionString2(byteFirmwareVersion)
        val ota = soltaVo.ota

        ota!!.version = version
        ota!!.status = response[19].toOtaStatusByte()

        // soltaVo reaches the check with ota already updated from this response. When the check
        // fails, hasScheduledTaskPermission keeps its previous value. Byte 23 is compared with
        // exactly 1, so any other value means false.
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            soltaVo.hasScheduledTaskPermission = response[23].toInt() == 1
        }
    }

    /**
     * Each of bits 0 to 3 adds one problem when set. Clear bits add and remove nothing here, so
     * problems from earlier calls are not cleared by this method.
     */
    @Throws(SQLException::class)
    override fun updateAlarmStatuses(response: ByteArray) {
        // problem flags are held in byte 11
        val byte16 = ByteUtils.toBitList(response[11])
        Log.d("Ecr10wCloudFunctionalityCommand", "processProblems() called with: response = [$byte16]")

        if (true == byte16[0]) {
            addProblem(Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY)
        }

        if (true == byte16[1]) {
            addProblem(Problems.PROB_REMOTE_CONTROL_LOW_BATTERY)
        }

        if (true == byte16[2]) {
            addProblem(Problems.BUZZER)
        }

        if (true == byte16[3]) {
            addProblem(Problems.AC)
        }
    }

    override fun getCrcHighIndex() = 2.toByte()

    override fun getCrcLowIndex() = 3.toByte()
}
