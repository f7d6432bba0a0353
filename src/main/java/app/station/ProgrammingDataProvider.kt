/*
 * Describes the station's programming layout to the ProgrammingReader base class and reads
 * partition names back. The init hooks register locations, mostly through ProgrammingDistributor
 * with the entity lists from the code getters and, for the two partition names, through
 * ProgrammingReader.putLocation. readProgramming then takes names out of the programmingData map
 * and saves each partition. The task and holiday lists are shared companion arrays, and a version
 * check on soltaVo decides whether getTaskCodes and getHolidayCodes expose them.
 */
package app.station

import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.amiot.utils.SoltaVoVersionChecker
import app.programming2.ProgrammingDistributor
import programming.DataLocation
import programming.ProgrammingReader
import java.sql.SQLException

/**
 * Within this class the soltaVo property is read only by the version checks in getHolidayCodes and
 * getTaskCodes; readProgramming uses its own parameter.
 */
class ProgrammingDataProvider(val soltaVo: SoltaVo) : ProgrammingReader() {
    /**
     * The PGM names come from getPgmCodes, which returns PGM_1 to PGM_4. Only PARTITION_A and
     * PARTITION_B get a name location here.
     */
    override fun initZones() {
        ProgrammingDistributor.distributeFixed(
            this,
            getPgmCodes(),
            ProgrammingData.PGM_NAME, 310, 0
        )
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_A, DataLocation(306, 306, 0))
        ProgrammingReader.putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_B, DataLocation(307, 307, 0))
        // Tasks and holidays are distributed for every station version, although getTaskCodes
        // and getHolidayCodes return them only for supported versions.
        ProgrammingDistributor.distribute(
            this, taskEntities,
            ProgrammingData.SCHEDULED_TASK, 2, 0, 12, 0x04
        )
        ProgrammingDistributor.distribute(
            this, holidayEntities,
            ProgrammingData.HOLIDAY, 0, 0, 0x0E, 0x02
        )
    }

    override fun initUsers() {
        // Despite the hook's name, this registers the 32 zone codes under
        // ProgrammingData.PARTITION, while getUserCodes itself returns nothing.
        ProgrammingDistributor.distribute(
            this, getZoneCodes(),
            ProgrammingData.PARTITION, 346, 1, 15, 0x02
        )
    }

    override fun initDevices() {
    }

    override fun initHolidays() {
        // Zone names for all 32 zones are registered here, not in initZones.
        ProgrammingDistributor.distributeFixed(
            this, getZoneCodes(),
            ProgrammingData.ZONE_NAME, 314, 0
        )
    }

    override fun initLocations() {
    }

    override fun getDeviceCodes(): Array<Entities> = emptyArray()

    /**
     * Returns the shared companion array itself, not a copy, so a change made by a caller is seen
     * by every instance and by initZones.
     */
    override fun getHolidayCodes(): Array<Entities> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            holidayEntities
        } else emptyArray()
    }

    override fun getPartitionCodes(): Array<Entities> =
        arrayOf(
            Entities.PARTITION_A, Entities.PARTITION_B,
            Entities.PARTITION_ELECTRIFIER
        )

    override fun getPgmCodes(): Array<Entities> =
        arrayOf(Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4)

    override fun getTaskCodes(): Array<Entities> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            taskEntities
        } else emptyArray()
    }

    override fun getUserCodes(): Array<Entities> = emptyArray()
    /**
     * Builds a new 32-element array, ZONE_1 to ZONE_32 in order, on every call. initUsers and
     * initHolidays pass this order on to ProgrammingDistributor.
     */
    override fun getZoneCodes(): Array<Entities> =
        arrayOf(
            Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4, Entities.ZONE_5,
            Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8, Entities.ZONE_9, Entities.ZONE_10,
            Entities.ZONE_11, Entities.ZONE_12, Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15,
            Entities.ZONE_16, Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
            Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24, Entities.ZONE_25,
            Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28, Entities.ZONE_29, Entities.ZONE_30,
            Entities.ZONE_31, Entities.ZONE_32
        )

    @Throws(SQLException::class)
    override fun readProgramming(
        soltaVo: SoltaVo,
        programmingData: LinkedHashMap<Int, ByteArray>
    ) {
        // The soltaVo parameter shadows the property, so the partitions come from the argument. A
        // null partitions list throws NullPointerException.
        for (partition in soltaVo.partitions!!) {
            partition.name = ProgrammingReader.readName(
                ProgrammingData.PARTITION_NAME, partition.code,
                partition.name, programmingData, 0x10
            )
            // Each partition is saved as soon as its name is read, so an SQLException part way
            // through leaves earlier partitions stored and later ones untouched.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }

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
}
