/*
 * Maps an ECR18 panel's cloud status frame onto the generic functionality command. Most permission
 * and flag index getters return 0, and the apply hooks do nothing. The real work happens in the
 * two update methods. updateAlarmStatuses turns the bits of byte 8 into problems through
 * addProblem. updateStatusFromBytes rebuilds the station's intrusion list from the bits of byte 9.
 * getEntityIndexMap ties each partition and zone to a fixed byte position.
 */
package ecr18

import android.util.Log

import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problems
import protocol.BaseFunctionalityCommand

class Ecr18CloudFunctionality(station: SoltaVo?) : BaseFunctionalityCommand(station) {

    override fun getUserPermissionIndex() = 0
    override fun getPermissionStartIndex() = 0

    override fun getZonePermissionIndex() = 0

    override fun getPartitionArmIndex() = 0

    override fun getPartitionInhibitIndex() = 0

    override fun applyAlarmPermissionFlags(permissions: ArrayList<Boolean>) {
    }

    override fun getElectrifierPermissionIndex() = 0
    override fun getElectrifierEnabledIndex() = 0

    /**
     * Index 3 matches the position that getEntityIndexMap gives PARTITION_ELECTRIFIER.
     */
    override fun getElectrifierFlagIndex() = 3

    override fun getPartitionEnabledIndex() = 0

    override fun applyPartitionEnabledFlags(flags: ArrayList<Boolean>) {
    }

    override fun getCanInhibitIndex() = 0

    override fun applyAlarmStatusFlags(flags: ArrayList<Boolean>) {
    }

    override fun getEntityIndexMap() : LinkedHashMap<Entities, Int> {
        // LinkedHashMap keeps insertion order, so callers iterating the map see partition 1, then
        // the electrifier, then zones 1 to 4, at byte positions 2 to 7.
        val map = LinkedHashMap<Entities,Int>()
        map.put(Entities.PARTITION_1 , 2);
        map.put(Entities.PARTITION_ELECTRIFIER , 3);
        map.put(Entities.ZONE_1 , 4);
        map.put(Entities.ZONE_2 , 5);
        map.put(Entities.ZONE_3 , 6);
        map.put(Entities.ZONE_4 , 7);
        return map;
    }

    override fun applyMonitorFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyPartitionReadyFlags(flags: ArrayList<Boolean>) {
    }

    override fun applyPartitionActiveFlags(flags: ArrayList<Boolean>) {
    }

    override fun getPartitionReadyIndex() = 0

    override fun applyFireFlags(flags: ArrayList<Boolean>) {
    }

    override fun getZoneIndexes() = intArrayOf(0)

    override fun getCrcHighIndex() = 0.toByte()

    override fun getCrcLowIndex() = 0.toByte()

    override fun updateAlarmStatuses(response: ByteArray) {
        // The response must hold at least 9 bytes, or indexing byte 8 throws. Only set bits add
        // problems, and nothing here removes a problem whose bit is clear.
        val flags = ByteUtils.toBitList(response[8])
        Log.d("Ecr18CloudFunctionality", "processProblems() called with: response = [$flags]")

        // 0 - bateria baixa do sensor sem fio
        // 1- bateria baixa do controle remoto
        // 2 - curto na saída da sirene
        // 3 - rede ca

        if (flags[0] == true) addProblem(Problems.PROB_WIRELESS_SENSOR_LOW_BATTERY)
        // Bits are checked independently. For example, if flags 1 and 3 are true, the problems are
        // remote-control low battery and AC.
        if (flags[1] == true) addProblem(Problems.PROB_REMOTE_CONTROL_LOW_BATTERY)
        if (flags[2] == true) addProblem(Problems.PROB_SIREN_OUTPUT_SHORT_CIRCUIT)
        if (flags[3] == true) addProblem(Problems.AC)
    }

    override fun updateStatusFromBytes(response: ByteArray) {
        Log.d("Ecr18CloudFunctionality", "processExtraInformation() called with: response = [" + Utils.toHexString(response) + "]")

        // Intrusions are cleared before the bits of byte 9 are read, so the list shows only this
        // frame. For example, if flags 0 and 3 are true, the list becomes broken fence and zone 2
        // triggered.
        val flags = ByteUtils.bitsOfBytes(response, intArrayOf(9))
        (station as SoltaVo).clearIntrusions()
        // 0 - cerca ativada, violada
        // 1 - cerca ativada, não violada
        // 2-3-4-5 - zonas 1 a 4

        if (flags[0] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.ecr_shock_intrusion_broken_fence))
        if (flags[1] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.ecr_shock_intrusion_fence_ok))
        if (flags[2] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.zone_001_triggered))
        if (flags[3] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.zone_002_triggered))
        if (flags[4] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.zone_003_triggered))
        if (flags[5] == true) (station as SoltaVo).addIntrusion(AMApplication.getAppContext().getString(R.string.zone_004_triggered))
    }
}
