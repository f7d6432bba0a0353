/*
 * Registers the byte location of every programming field (zones, PGMs, partitions, holidays and
 * scheduled tasks) with ProgrammingReader, and reads partition names back from fetched line data.
 * The init overrides place fields through ProgrammingDistributor or putLocation, and the code
 * getters tell the reader which entities exist. Holiday and task codes come back empty when
 * SoltaVoVersionChecker rejects the station. readProgramming is the only step that applies read
 * data, and it touches partition names alone.
 */
package alarm.programming

import app.programming2.ProgrammingDistributor
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Entities.*
import programming.DataLocation
import programming.ProgrammingReader

/**
 * Sets where each programming item sits in 24-byte lines. Holidays and tasks exist only on
 * supported versions.
 */
class ProgrammingSchema(
        val station: SoltaVo) : ProgrammingReader() {
    override fun getPgmCodes(): Array<Entities> = arrayOf(PGM_1, PGM_2, PGM_3, PGM_4)
    override fun getHolidayCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(station)) HOLIDAY_ENTITIES else arrayOf()
    override fun getPartitionCodes(): Array<Entities> = arrayOf(PARTITION_A, PARTITION_B, PARTITION_C, PARTITION_D, PARTITION_ELECTRIFIER)
    /**
     * This schema describes no users or devices, so these getters return empty arrays.
     */
    override fun getUserCodes(): Array<Entities> = arrayOf()
    override fun getTaskCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(station)) TASK_ENTITIES else arrayOf()
    override fun getDeviceCodes(): Array<Entities> = arrayOf()
    override fun getZoneCodes(): Array<Entities> = arrayOf(ZONE_1, ZONE_2, ZONE_3, ZONE_4, ZONE_5, ZONE_6, ZONE_7, ZONE_8, ZONE_9, ZONE_10, ZONE_11, ZONE_12, ZONE_13, ZONE_14, ZONE_15, ZONE_16, ZONE_17, ZONE_18, ZONE_19, ZONE_20, ZONE_21, ZONE_22, ZONE_23, ZONE_24, ZONE_25, ZONE_26, ZONE_27, ZONE_28, ZONE_29, ZONE_30, ZONE_31, ZONE_32)

    override fun initLocations() {
        ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.CAN_INHIBIT, 0x40, 0, 0x12, 6)
    }

    override fun initZones() {
        ProgrammingDistributor.distributeEach(this, pgmCodes, ProgrammingData.PGM_NAME, arrayOf(intArrayOf(0x1C, 0x1C, 0), intArrayOf(0x1C, 0x1C, 9), intArrayOf(0x1C, 0x1D, 0x12), intArrayOf(0x1D, 0x1D, 3)))
        // Only partitions A to D get a name slot; the electrifier listed in getPartitionCodes has
        // none.
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, PARTITION_A, DataLocation(0x1E, 0x1E, 0))
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, PARTITION_B, DataLocation(0x1E, 0x1E, 9))
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, PARTITION_C, DataLocation(0x1E, 0x1F, 0x12))
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, PARTITION_D, DataLocation(0x1F, 0x1F, 3))
        // Holiday and task locations are registered with no version check; only the code getters
        // and the factory's line list depend on it.
        ProgrammingDistributor.distribute(this, HOLIDAY_ENTITIES, ProgrammingData.HOLIDAY, 0, 0, 0x16, 2)
        // each task takes 4 bytes; past byte 20 it continues at the start of the next line
        var lineIndex = 1
        var byteIndex = 4
        for (entities in TASK_ENTITIES) {
            ProgrammingReader.putLocation(ProgrammingData.SCHEDULED_TASK, entities, DataLocation(lineIndex, lineIndex, byteIndex))
            byteIndex += 4
            // The check runs after the increment, so a task may start at byte 20 and end on byte
            // 23, the last of a 24-byte line.
            if (byteIndex > 20) {
                lineIndex++
                byteIndex = 0
            }
        }
    }

    override fun initUsers() {
        ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.PARTITION, 0x40, 1, 0x13, 6)
    }

    override fun initDevices() {
        ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.ZONE_TYPE, 0x40, 2, 0x14, 6)
    }

    override fun initHolidays() {
        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.ZONE_NAME, arrayOf(intArrayOf(0x50, 0x50, 0), intArrayOf(0x50, 0x50, 9), intArrayOf(0x50, 0x51, 0x12), intArrayOf(0x51, 0x51, 3), intArrayOf(0x51, 0x51, 0x0C), intArrayOf(0x51, 0x52, 0x15), intArrayOf(0x52, 0x52, 6), intArrayOf(0x52, 0x52, 0x0F), intArrayOf(0x53, 0x53, 0), intArrayOf(0x53, 0x53, 9), intArrayOf(0x53, 0x54, 0x12), intArrayOf(0x54, 0x54, 3), intArrayOf(0x54, 0x54, 0x0C), intArrayOf(0x54, 0x55, 0x15), intArrayOf(0x55, 0x55, 6), intArrayOf(0x55, 0x55, 0x0F), intArrayOf(0x56, 0x56, 0), intArrayOf(0x56, 0x56, 9), intArrayOf(0x56, 0x57, 0x12), intArrayOf(0x57, 0x57, 3), intArrayOf(0x57, 0x57, 0x0C), intArrayOf(0x57, 0x58, 0x15), intArrayOf(0x58, 0x58, 6), intArrayOf(0x58, 0x58, 0x0F), intArrayOf(0x59, 0x59, 0), intArrayOf(0x59, 0x59, 9), intArrayOf(0x59, 0x5A, 0x12), intArrayOf(0x5A, 0x5A, 3), intArrayOf(0x5A, 0x5A, 0x0C), intArrayOf(0x5A, 0x5B, 0x15), intArrayOf(0x5B, 0x5B, 6), intArrayOf(0x5B, 0x5B, 0x0F)))
    }

    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        // partitions!! throws if the station has no partition list; each name is read as 9 bytes
        // with the current name passed in, and each partition is saved with its own DAO write.
        for (partition in soltaVo.partitions!!) {
            partition.name = ProgrammingReader.readName(
                    ProgrammingData.PARTITION_NAME, partition.code, partition.name, programmingData, 9)
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }

    companion object {
        @JvmField
        val HOLIDAY_ENTITIES = arrayOf(HOLIDAY_1, HOLIDAY_2, HOLIDAY_3, HOLIDAY_4, HOLIDAY_5, HOLIDAY_6, HOLIDAY_7, HOLIDAY_8, HOLIDAY_9, HOLIDAY_10, HOLIDAY_11, HOLIDAY_12, HOLIDAY_13, HOLIDAY_14, HOLIDAY_15, HOLIDAY_16)
        @JvmField
        val TASK_ENTITIES = arrayOf(TASK_1, TASK_2, TASK_3, TASK_4, TASK_5, TASK_6, TASK_7, TASK_8, TASK_9, TASK_10, TASK_11, TASK_12, TASK_13, TASK_14, TASK_15, TASK_16)
    }
}
