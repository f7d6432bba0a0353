/*
 * Lists the entities this station's programming covers, registers where each kind of programming
 * value sits, then stores partition names read from the fetched data. The get*Codes methods give
 * the entity lists, with holidays and tasks listed only on supported versions. The init methods
 * register locations through ProgrammingDistributor and putLocation, and readProgramming reads
 * partition names back through readName and saves them.
 */
package app.alarm.station2

import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.amiot.utils.SoltaVoVersionChecker
import programming.DataLocation
import programming.ProgrammingReader
import app.programming2.ProgrammingDistributor

/**
 * Maps this station model's programming data to entities: 32 zones, 16 PGMs, partitions A and B
 * (A to D on the Active Full 32) and, on supported versions, holidays and tasks.
 */
class StationProgramming(val station: SoltaVo) : ProgrammingReader() {

    companion object {
        @JvmField
        val holidayEntities = arrayOf(
            Entities.HOLIDAY_1, Entities.HOLIDAY_2, Entities.HOLIDAY_3, Entities.HOLIDAY_4,
            Entities.HOLIDAY_5, Entities.HOLIDAY_6, Entities.HOLIDAY_7, Entities.HOLIDAY_8,
            Entities.HOLIDAY_9, Entities.HOLIDAY_10, Entities.HOLIDAY_11, Entities.HOLIDAY_12,
            Entities.HOLIDAY_13, Entities.HOLIDAY_14, Entities.HOLIDAY_15, Entities.HOLIDAY_16
        )

        @JvmField
        val taskEntities = arrayOf(
            Entities.TASK_1, Entities.TASK_2, Entities.TASK_3, Entities.TASK_4,
            Entities.TASK_5, Entities.TASK_6, Entities.TASK_7, Entities.TASK_8,
            Entities.TASK_9, Entities.TASK_10, Entities.TASK_11, Entities.TASK_12,
            Entities.TASK_13, Entities.TASK_14, Entities.TASK_15, Entities.TASK_16
        )
    }

    override fun getPgmCodes(): Array<Entities> = arrayOf(
        Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4,
        Entities.PGM_5, Entities.PGM_6, Entities.PGM_7, Entities.PGM_8,
        Entities.PGM_9, Entities.PGM_10, Entities.PGM_11, Entities.PGM_12,
        Entities.PGM_13, Entities.PGM_14, Entities.PGM_15, Entities.PGM_16
    )
    /**
     * An empty array, never null, is returned when the version check fails; getTaskCodes follows
     * the same rule.
     */
    override fun getHolidayCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(station)) holidayEntities else emptyArray()
    /** The Active Full 32 reads its zones into partitions A to D (its status layout has four); the others A and B. */
    override fun getPartitionCodes(): Array<Entities> = if (station.model == SoltaVoModel.ACTIVE_FULL_32)
        arrayOf(Entities.PARTITION_A, Entities.PARTITION_B, Entities.PARTITION_C, Entities.PARTITION_D, Entities.PARTITION_ELECTRIFIER)
    else arrayOf(Entities.PARTITION_A, Entities.PARTITION_B, Entities.PARTITION_ELECTRIFIER)
    override fun getUserCodes(): Array<Entities> = emptyArray()
    override fun getTaskCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(station)) taskEntities else emptyArray()
    override fun getDeviceCodes(): Array<Entities> = emptyArray()
    override fun getZoneCodes(): Array<Entities> = arrayOf(
        Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
        Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
        Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
        Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
        Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
        Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
        Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28,
        Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32
    )

    /**
     * Four init methods each register one ProgrammingData kind for all 32 zones, passing 256 and a
     * different last argument: CAN_INHIBIT with 12 here, PARTITION with 13 in initUsers, ZONE_TYPE
     * with 9 in initDevices and ZONE_NAME with 0 in initHolidays.
     */
    override fun initLocations() {
        ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.CAN_INHIBIT, 256, 12)
    }

    override fun initZones() {
        // Each PGM gets its own triple in list order: PGM_1 to PGM_4 use 28 to 31 and PGM_5 to
        // PGM_16 use 464 to 475, with each value repeated and followed by 0.
        ProgrammingDistributor.distributeEach(
            this, pgmCodes, ProgrammingData.PGM_NAME,
            arrayOf(
                intArrayOf(28, 28, 0), intArrayOf(29, 29, 0), intArrayOf(30, 30, 0), intArrayOf(31, 31, 0),
                intArrayOf(464, 464, 0), intArrayOf(465, 465, 0), intArrayOf(466, 466, 0), intArrayOf(467, 467, 0),
                intArrayOf(468, 468, 0), intArrayOf(469, 469, 0), intArrayOf(470, 470, 0), intArrayOf(471, 471, 0),
                intArrayOf(472, 472, 0), intArrayOf(473, 473, 0), intArrayOf(474, 474, 0), intArrayOf(475, 475, 0)
            )
        )
        putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_A, DataLocation(7, 7, 0))
        // Both partition names share the first value 7 but differ in the rest: (7, 7, 0) for A
        // against (7, 8, 9) for B.
        putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_B, DataLocation(7, 8, 9))
        // Holidays and tasks are distributed here whatever the version, unlike holidayCodes and
        // taskCodes.
        ProgrammingDistributor.distribute(this, holidayEntities, ProgrammingData.HOLIDAY, 0, 0, 14, 2)
        // Tasks use arguments 2, 0, 12, 4 where holidays use 0, 0, 14, 2.
        ProgrammingDistributor.distribute(this, taskEntities, ProgrammingData.SCHEDULED_TASK, 2, 0, 12, 4)
    }

    override fun initUsers() {
        ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.PARTITION, 256, 13)
    }

    override fun initDevices() {
        ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.ZONE_TYPE, 256, 9)
    }

    override fun initHolidays() {
        ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.ZONE_NAME, 256, 0)
    }

    /**
     * Works on the soltaVo passed in, not on the station field; partitions must be non-null or !!
     * throws before anything is saved.
     */
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        soltaVo.partitions!!.forEach { partition ->
            partition.name = readName(
                ProgrammingData.PARTITION_NAME,
                partition.code,
                partition.name,
                programmingData,
                9
            )
            // Each partition is saved right after its name is read, so a failure partway leaves
            // the earlier partitions already stored.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }
}
