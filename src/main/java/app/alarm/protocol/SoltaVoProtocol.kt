/*
 * Decodes a SoltaVo panel's raw status response into its domain object by reading fixed byte
 * offsets. getEntityIndexMap assigns each zone and fire device a response byte,
 * updateStatusFromBytes reads the panel status and OTA fields, and updateAlarmStatuses turns
 * problem bits into added problems. Most of the base command's partition, zone and flag hooks
 * return 0, an empty array or nothing. The entity map and the status update dereference soltaVo
 * with !!, so both need a non-null panel that has zones and fire devices.
 */
package app.alarm.protocol

import protocol.BaseFunctionalityCommand
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoStatus
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.ByteUtils
import java.sql.SQLException

class SoltaVoProtocol(private val soltaVo: SoltaVo?) : BaseFunctionalityCommand(soltaVo) {

    /**
     * Of these offsets only the user permission one, 108, is non-zero.
     */
    override fun getPartitionEnabledIndex(): Int = 0
    override fun getCanInhibitIndex(): Int = 0
    override fun getZonePermissionIndex(): Int = 0
    override fun getUserPermissionIndex(): Int = 108
    override fun getPartitionReadyIndex(): Int = 0
    override fun getPartitionArmIndex(): Int = 0
    override fun getPartitionInhibitIndex(): Int = 0
    override fun getElectrifierPermissionIndex(): Int = 0
    override fun getElectrifierEnabledIndex(): Int = 0
    override fun getElectrifierFlagIndex(): Int = 0
    override fun getPermissionStartIndex(): Int = 0
    override fun getZoneIndexes(): IntArray = intArrayOf()

    // Response bytes holding the problem flags
    private val systemProblemIndex = 105
    private val communicationProblemIndex = 106

    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {}
    override fun applyFireFlags(flags: ArrayList<Boolean>) {}
    override fun applyPartitionActiveFlags(flags: ArrayList<Boolean>) {}
    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {}
    override fun applyPartitionReadyFlags(flags: ArrayList<Boolean>) {}
    override fun applyAlarmPermissionFlags(flags: ArrayList<Boolean>) {}
    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {}

    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
        // Response byte of each zone and fire device, starting at byte 5
        var counter = 5
        val map = linkedMapOf<Entities, Int>()

        // The counter advances only after odd ordinals, so two zones share each byte: with
        // ordinals 0 to 3 in order, 0 and 1 get byte 5 and 2 and 3 get byte 6.
        val zoneList = soltaVo!!.zones!!.map { it.code }
        zoneList.forEach { order ->
            map[order] = counter
            if (order.ordinal != 0 && order.ordinal % 2 != 0)
                counter++
        }

        // The counter continues from the zones and advances after even non-zero ordinals, so fire
        // devices pair as (1,2), (3,4): after zones end at byte 7, ordinals 1 and 2 share byte 7.
        val firedList = soltaVo.fireDevices!!.map { it.code }
        firedList.forEach { order ->
            map[order] = counter
            if (order.ordinal != 0 && order.ordinal % 2 == 0)
                counter++
        }

        return map
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        soltaVo!!.status = SoltaVoStatus.fromByte(response[4], 8)
        // The zones hold their own device objects: they take the states the entity map gave.
        soltaVo.updateFireDevicesStatusInZones()
        // Byte 60 holds the OTA status and bytes 61 to 63 the version, read only when the helper
        // accepts the panel.
        if (SoltaVoHelper.isVersionSupported(soltaVo)) {
            val bytes = byteArrayOf(response[61], response[62], response[63])
            soltaVo.ota!!.version = SoltaVoHelper.versionFromBytes(bytes)
            soltaVo.ota!!.status = response[60].toOtaStatusByte()
        }
    }

    @Throws(SQLException::class)
    override fun updateAlarmStatuses(response: ByteArray) {
        val bits1 = ByteUtils.toBitList(response[systemProblemIndex])
        val bits2 = ByteUtils.toBitList(response[communicationProblemIndex])

        if (true == bits1[0]) addProblem(Problems.AC)
        if (true == bits1[1]) addProblem(Problems.BATTERY)
        if (true == bits1[2]) addProblem(Problems.GROUNDING_PROBLEM)
        if (true == bits1[3]) addProblem(Problems.BUS_PROBLEM)
        if (true == bits1[4]) addProblem(Problems.BUZZER)
        if (true == bits1[5]) addProblem(Problems.AUXILIARY_OUTPUT)
        if (true == bits1[6]) addProblem(Problems.KEYBOARD)
        if (true == bits1[7]) addProblem(Problems.SUPERVISION_DEVICE)

        // Only the first two bits of the communication byte are checked.
        if (true == bits2[0]) addProblem(Problems.APPLICATION_COMMUNICATION_PROBLEM)
        if (true == bits2[1]) addProblem(Problems.MONITORING_PROBLEM)
    }

    /**
     * The CRC sits at bytes 2 and 3, just before the status byte 4.
     */
    override fun getCrcHighIndex(): Byte = 2
    override fun getCrcLowIndex(): Byte = 3
}
