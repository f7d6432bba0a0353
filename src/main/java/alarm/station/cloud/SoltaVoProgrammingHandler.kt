/*
 * Tells ProgrammingDistributor where each kind of SoltaVo programming data sits for each entity,
 * and names the station's partitions. The init methods pass entity lists from the code getters,
 * with position rows or start values, to ProgrammingDistributor. The order of the entries in each
 * list must match the order of the rows it is paired with. readProgramming names every partition
 * from string resources and saves it.
 */
package alarm.station.cloud

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Entities.*

import app.programming2.ProgrammingDistributor
import programming.ProgrammingReader

/**
 * The soltaVo constructor argument is not kept. readProgramming gets its station as a parameter
 * instead.
 */
class SoltaVoProgrammingHandler(soltaVo: SoltaVo): ProgrammingReader() {
    override fun initLocations() {

    }

    override fun initZones() {
        // Eleven rows, one per entry of getUserCodes: MASTER_USER, then USER_1 to USER_10. Rows
        // come in groups whose third value steps 0, 4, 8, 12, and the last group stops at 8.
        ProgrammingDistributor.distributeEach(this, userCodes, ProgrammingData.USER_NAME,
            arrayOf(
                intArrayOf(22, 22,  0),
                intArrayOf(23, 24,  4),
                intArrayOf(24, 25,  8),
                intArrayOf(25, 26, 12),

                intArrayOf(27, 27,  0),
                intArrayOf(28, 29,  4),
                intArrayOf(29, 30,  8),
                intArrayOf(30, 31, 12),

                intArrayOf(32, 32,  0),
                intArrayOf(33, 34,  4),
                intArrayOf(34, 35,  8)
            )
        )

        // Ten rows against the eleven user codes, so this table must stay one row shorter than
        // getUserCodes. Its third values repeat 7, 11, 15, 3 instead of the 0, 4, 8, 12 used by
        // names and passwords.
        ProgrammingDistributor.distributeEach(this, ProgrammingDistributor.withoutFirst(userCodes), ProgrammingData.USER_PERMISSION,
            arrayOf(
                intArrayOf(24, 24,  7),
                intArrayOf(25, 25, 11),
                intArrayOf(26, 26, 15),
                intArrayOf(28, 28,  3),

                intArrayOf(29, 29,  7),
                intArrayOf(30, 30, 11),
                intArrayOf(31, 31, 15),
                intArrayOf(33, 33,  3),

                intArrayOf(34, 34,  7),
                intArrayOf(35, 35, 11)
            )
        )

        // Eleven rows again, one per entry of getUserCodes. Keep the count in step with that
        // list.
        ProgrammingDistributor.distributeEach(this, userCodes, ProgrammingData.USER_PASSWORD,
            arrayOf(
                intArrayOf(23, 23,  0),
                intArrayOf(24, 24,  4),
                intArrayOf(25, 25,  8),
                intArrayOf(26, 26, 12),

                intArrayOf(28, 28,  0),
                intArrayOf(29, 29,  4),
                intArrayOf(30, 30,  8),
                intArrayOf(31, 31, 12),

                intArrayOf(33, 33,  0),
                intArrayOf(34, 34,  4),
                intArrayOf(35, 35,  8)
        ))


        // The counts placed here follow getHolidayCodes and getTaskCodes, so resizing those arrays
        // changes how many entries are distributed.
        ProgrammingDistributor.distribute(this, holidayCodes, ProgrammingData.HOLIDAY, 37,  0, 14, 2)

        ProgrammingDistributor.distribute(this, taskCodes, ProgrammingData.SCHEDULED_TASK, 39,  0, 12, 4)
    }

    override fun initUsers() {
        // Uses the same arguments as the ZONE_TYPE call in initDevices, and differs only in the
        // ProgrammingData kind.
        ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.PARTITION, 20,  0, 15, 1)
    }

    override fun initDevices() {
        ProgrammingDistributor.distribute(this, zoneCodes, ProgrammingData.ZONE_TYPE, 20,  0, 15, 1)
    }

    override fun initHolidays() {
        // Every one of the twenty zones gets ZONE_NAME through distributeFixed with 0 and 0.
        ProgrammingDistributor.distributeFixed(this, zoneCodes, ProgrammingData.ZONE_NAME, 0,  0)
    }

    override fun getDeviceCodes(): Array<Entities> {
        TODO("Not yet implemented")
    }

    override fun getHolidayCodes(): Array<Entities> {
        // Sixteen entries, used as holidayCodes by the HOLIDAY distribution in initZones.
        return arrayOf(HOLIDAY_1,  HOLIDAY_2,  HOLIDAY_3,  HOLIDAY_4,
                       HOLIDAY_5,  HOLIDAY_6,  HOLIDAY_7,  HOLIDAY_8,
                       HOLIDAY_9, HOLIDAY_10, HOLIDAY_11, HOLIDAY_12,
                      HOLIDAY_13, HOLIDAY_14, HOLIDAY_15, HOLIDAY_16)
    }

    /**
     * readProgramming gives PARTITION_1 and PARTITION_2 their own names. Any other code gets the
     * electrifier name.
     */
    override fun getPartitionCodes(): Array<Entities> {
        return arrayOf(PARTITION_1, PARTITION_2)
    }

    override fun getPgmCodes(): Array<Entities> {
        // Empty, so there are no PGM entities for this station.
        return arrayOf()
    }

    override fun getTaskCodes(): Array<Entities> {
        // Eight entries, used as taskCodes by the SCHEDULED_TASK distribution in initZones.
        return arrayOf(TASK_1, TASK_2, TASK_3, TASK_4,
                       TASK_5, TASK_6, TASK_7, TASK_8)
    }

    /**
     * MASTER_USER must stay first, because the initZones rows pair with these entries by position.
     */
    override fun getUserCodes(): Array<Entities> {
        return arrayOf(MASTER_USER,
                        USER_1, USER_2, USER_3, USER_4, USER_5,
                        USER_6, USER_7, USER_8, USER_9, USER_10)
    }

    /**
     * Same ZONE_1 to ZONE_20 order as getEntityIndexMap in SoltaVoCloudFunctionality.
     */
    override fun getZoneCodes(): Array<Entities> {
        return arrayOf(ZONE_1,  ZONE_2,  ZONE_3,  ZONE_4,  ZONE_5,
                       ZONE_6,  ZONE_7,  ZONE_8, ZONE_9, ZONE_10, ZONE_11, ZONE_12,
                       ZONE_13, ZONE_14, ZONE_15, ZONE_16, ZONE_17, ZONE_18, ZONE_19, ZONE_20)
    }

    /**
     * Names come only from resources by partition code. partitions must be non-null, or the loop
     * throws before any partition is saved.
     */
    override fun readProgramming(
        soltaVo: SoltaVo,
        programmingData: LinkedHashMap<Int, ByteArray>
    ) {

        val partitions = soltaVo.partitions

        for (partition in partitions!!) {
            when (partition.code) {
                PARTITION_1 -> partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.area_a_name)
                PARTITION_2 -> partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.area_b_name)
                else -> partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.electrifier_name)
            }
            // Each partition is saved right after it is named, one database call per partition.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }
}
