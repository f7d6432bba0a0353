/*
 * Supplies the byte positions a status response uses for this station, and applies parts of a
 * response to its partitions and PGMs. getEntityIndexMap and the index getters give those
 * positions. Of the flag-list callbacks, only applyPartitionEnabledFlags changes anything.
 * updateStatusFromBytes reads PGM states from byte 39, and updateAlarmStatuses turns bytes 40 to
 * 43 into one bit list each and passes them to ProblemReporter.
 */
package alarm.programming

import br.virtus.amiot.utils.ByteUtils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import protocol.BaseFunctionalityCommand
import java.sql.SQLException

class StationProtocolA(station: SoltaVo?) : BaseFunctionalityCommand(station) {
    override fun getElectrifierEnabledIndex(): Int {
        return 52
    }

    override fun getPartitionEnabledIndex(): Int {
        return 34
    }

    override fun getPartitionReadyIndex(): Int {
        return 50
    }

    override fun getZoneIndexes(): IntArray {
        return intArrayOf(0)
    }

    override fun getPermissionStartIndex(): Int {
        return 0
    }

    override fun getEntityIndexMap(): LinkedHashMap<Entities, Int> {
        val m = LinkedHashMap<Entities, Int>()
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
            Entities.ZONE_22
        )
        // ZONE_1 to ZONE_22 map to 2 to 23, so ZONE_n maps to n + 1. The map keeps insertion
        // order: zones first, then the partitions and the electrifier.
        var i = 0
        var j = 2
        while (i < zones.size) {
            m[zones[i]] = j
            i++
            j++
        }
        // Partition positions 35 and 36 follow 34, the partition enabled index, and the
        // electrifier position 53 follows its enabled index 52.
        m[Entities.PARTITION_A] = 35
        m[Entities.PARTITION_B] = 36
        m[Entities.PARTITION_ELECTRIFIER] = 53
        return m
    }

    override fun getZonePermissionIndex(): Int {
        return 0
    }

    /**
     * This and the other empty apply methods leave the station unchanged, whatever flags arrive.
     */
    @Throws(SQLException::class)
    override fun applyAlarmPermissionFlags(list: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun applyPartitionEnabledFlags(list: ArrayList<Boolean>) {
        // Throws if the station has no electrifier partition or the list is empty. Only list[0] is
        // read, and it sets both ready and active.
        val electrificatorPartition: Partition = station.getPartitionByCode(Entities.PARTITION_ELECTRIFIER)!!
        electrificatorPartition.isReady = list[0] as Boolean
        electrificatorPartition.isActive = list[0] as Boolean
    }

    @Throws(SQLException::class)
    override fun applyAlarmStatusFlags(list: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun applyMonitorFlags(list: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun applyFireFlags(list: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun updateStatusFromBytes(response: ByteArray) {
        // The response must hold at least 40 bytes. Entries 0 to 3 of byte 39's bit list give the
        // active state of PGM 1 to 4, and entries 4 to 7 give their enabled state, so PGM_3 uses
        // entries 2 and 6. A missing PGM throws.
        val pgmStatus: ArrayList<Boolean> = ByteUtils.toBitList(response[39])
        val pgm1: Pgm = station.getPgmByCode(Entities.PGM_1)!!
        pgm1.isActive = pgmStatus[0]
        pgm1.isEnabled = pgmStatus[4]
        val pgm2: Pgm = station.getPgmByCode(Entities.PGM_2)!!
        pgm2.isActive = pgmStatus[1]
        pgm2.isEnabled = pgmStatus[5]
        val pgm3: Pgm = station.getPgmByCode(Entities.PGM_3)!!
        pgm3.isActive = pgmStatus[2]
        pgm3.isEnabled = pgmStatus[6]
        val pgm4: Pgm = station.getPgmByCode(Entities.PGM_4)!!
        pgm4.isActive = pgmStatus[3]
        pgm4.isEnabled = pgmStatus[7]
    }

    @Throws(SQLException::class)
    override fun applyPartitionActiveFlags(list: ArrayList<Boolean>) {
    }

    override fun applyPartitionReadyFlags(list: ArrayList<Boolean>) {
    }

    @Throws(SQLException::class)
    override fun updateAlarmStatuses(response: ByteArray) {
        // Needs bytes 40 to 43, which sit just before positions 44 and 45 returned by
        // getCrcHighIndex and getCrcLowIndex.
        ProblemReporter.reportProblems(
            this, ByteUtils.toBitList(response[40]),
            ByteUtils.toBitList(response[41]),
            ByteUtils.toBitList(response[42]),
            ByteUtils.toBitList(response[43])
        )
    }

    override fun getElectrifierFlagIndex(): Int {
        return 55
    }

    override fun getCrcHighIndex(): Byte {
        return 44
    }

    override fun getCrcLowIndex(): Byte {
        return 45
    }

    override fun getUserPermissionIndex(): Int {
        return 46
    }

    override fun getPartitionArmIndex(): Int {
        return 47
    }

    override fun getCanInhibitIndex(): Int {
        return 48
    }

    override fun getPartitionInhibitIndex(): Int {
        return 49
    }

    override fun getElectrifierPermissionIndex(): Int {
        return 54
    }
}
