/*
 * Maps panel programming fields to data locations for ProgrammingReader and writes partition names
 * read from a panel into the database. The init methods register locations through
 * ProgrammingDistributor and putLocation. The get*Codes methods list the entities that each kind
 * of data covers, and tasks and holidays are offered only for panels that pass
 * SoltaVoVersionChecker. readProgramming hands the PARTITION_NAME key and each partition code to
 * readName to get the names it saves.
 */
package app.alarm.station2

import programming.ProgrammingReader
import programming.DataLocation
import app.programming2.ProgrammingDistributor
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities

class ProgrammingProtocol(val soltaVo: SoltaVo) : ProgrammingReader() {

    companion object {
        @JvmField
        val taskEntities = arrayOf(
            Entities.TASK_1, Entities.TASK_2, Entities.TASK_3, Entities.TASK_4, Entities.TASK_5, Entities.TASK_6, Entities.TASK_7, Entities.TASK_8,
            Entities.TASK_9, Entities.TASK_10, Entities.TASK_11, Entities.TASK_12, Entities.TASK_13, Entities.TASK_14, Entities.TASK_15, Entities.TASK_16
        )
        @JvmField
        val holidayEntities = arrayOf(
            Entities.HOLIDAY_1, Entities.HOLIDAY_2, Entities.HOLIDAY_3, Entities.HOLIDAY_4, Entities.HOLIDAY_5, Entities.HOLIDAY_6, Entities.HOLIDAY_7, Entities.HOLIDAY_8,
            Entities.HOLIDAY_9, Entities.HOLIDAY_10, Entities.HOLIDAY_11, Entities.HOLIDAY_12, Entities.HOLIDAY_13, Entities.HOLIDAY_14, Entities.HOLIDAY_15, Entities.HOLIDAY_16
        )
    }

    /**
     * Registers nothing; this class registers its locations in initHolidays, initZones and
     * initUsers instead.
     */
    override fun initLocations() = Unit

    /**
     * This registers ZONE_NAME locations for the 32 zone entities of zoneCodes, starting at 0x13A.
     */
    override fun initHolidays() = ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.ZONE_NAME, 0x13A, 0)

    /**
     * Each PGM in pgmCodes gets a PGM_NAME location starting at 0x136. The also block then adds
     * single fixed name locations for partitions A and B, and lays out all 16 scheduled tasks and
     * all 16 holidays whatever the panel version.
     */
    override fun initZones() = ProgrammingDistributor.distributeFixed(this, pgmCodes, ProgrammingData.PGM_NAME, 0x136, 0).also {
        putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_A, DataLocation(0x132, 0x132, 0))
        putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_B, DataLocation(0x133, 0x133, 0))
        ProgrammingDistributor.distribute(this, taskEntities, ProgrammingData.SCHEDULED_TASK, 2, 0, 0x0C, 4)
        ProgrammingDistributor.distribute(this, holidayEntities, ProgrammingData.HOLIDAY, 0x00, 0, 0x0E, 2)
    }

    /**
     * PARTITION data is laid out for the 32 zone entities of zoneCodes, starting at 0x15A.
     */
    override fun initUsers() = ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.PARTITION, 0x15A, 0x01, 0x0F, 2)

    override fun initDevices() = Unit

    override fun getDeviceCodes(): Array<Entities> = emptyArray()
    /**
     * Unsupported versions get an empty array here, as they do for taskCodes.
     */
    override fun getHolidayCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) holidayEntities else emptyArray()
    override fun getPartitionCodes(): Array<Entities> = arrayOf(Entities.PARTITION_A, Entities.PARTITION_B, Entities.PARTITION_ELECTRIFIER)
    override fun getPgmCodes(): Array<Entities> = arrayOf(Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4)
    override fun getTaskCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) taskEntities else emptyArray()
    override fun getUserCodes(): Array<Entities> = emptyArray()
    /**
     * Builds a new 32-entry array on every call, so initHolidays and initUsers each get their own
     * equal array.
     */
    override fun getZoneCodes(): Array<Entities> = arrayOf(
        Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4, Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
        Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12, Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
        Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20, Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
        Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28, Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32
    )

    /**
     * Partitions come from the soltaVo parameter, not the property, and a null partition list
     * makes the !! throw. Each partition's current name is passed to readName with the 0x10
     * argument, and the result replaces the name. Each partition is then saved with createOrUpdate
     * inside the loop, one at a time.
     */
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        for (partition in soltaVo.partitions!!) {
            partition.name = readName(ProgrammingData.PARTITION_NAME, partition.code, partition.name, programmingData, 0x10)
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }
}
