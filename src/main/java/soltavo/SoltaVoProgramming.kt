/*
 * Tells the programming reader which block of programming data belongs to which entity, and
 * persists partition names. Each init override hands ProgrammingDistributor an entity list from
 * the get*Codes overrides, a ProgrammingData kind and fixed positions. The order of entities in
 * each list therefore decides which position each entity receives. readProgramming runs separately
 * over the SoltaVo's partitions and writes each one to the database.
 */
package soltavo

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import app.programming2.ProgrammingDistributor
import programming.ProgrammingReader
import java.sql.SQLException
import java.util.LinkedHashMap

/**
 * Distributes the programming data of the station among its entities.
 *
 */
class SoltaVoProgramming (soltaVo: SoltaVo) : ProgrammingReader(){

    /**
     * No location data is distributed for this station.
     */
    override fun initLocations() = Unit

    /**
     * getUserCodes() returns MASTER_USER and USER_1 to USER_10, and each triple below is paired
     * with one of them in order. The permission list has ten triples against eleven for names and
     * passwords, one fewer after withoutFirst.
     */
    override fun initZones() {
        // user names
        ProgrammingDistributor.distributeEach(this, getUserCodes(), ProgrammingData.USER_NAME,
                arrayOf(intArrayOf(16, 16, 0), intArrayOf(17, 18, 4), intArrayOf(18, 19, 8), intArrayOf(19, 20, 12),
                        intArrayOf(21, 21, 0), intArrayOf(22, 23, 4), intArrayOf(23, 24, 8), intArrayOf(24, 25, 12),
                        intArrayOf(26, 26, 0), intArrayOf(27, 28, 4), intArrayOf(28, 29, 8)))
        // user permissions, without the master user
        ProgrammingDistributor.distributeEach(this, ProgrammingDistributor.withoutFirst(getUserCodes()), ProgrammingData.USER_PERMISSION,
                arrayOf(intArrayOf(18, 18, 7), intArrayOf(19, 19, 11), intArrayOf(20, 20, 15),
                        intArrayOf(22, 22, 3), intArrayOf(23, 23, 7), intArrayOf(24, 24, 11), intArrayOf(25, 25, 15),
                        intArrayOf(27, 27, 3), intArrayOf(28, 28, 7), intArrayOf(29, 29, 11)))
        // user passwords
        ProgrammingDistributor.distributeEach(this, getUserCodes(), ProgrammingData.USER_PASSWORD,
                arrayOf(intArrayOf(17, 17, 0), intArrayOf(18, 18, 4), intArrayOf(19, 19, 8), intArrayOf(20, 20, 12),
                        intArrayOf(22, 22, 0), intArrayOf(23, 23, 4), intArrayOf(24, 24, 8), intArrayOf(25, 25, 12),
                        intArrayOf(27, 27, 0), intArrayOf(28, 28, 4), intArrayOf(29, 29, 8)))
        // holidays
        ProgrammingDistributor.distribute(this, getHolidayCodes(), ProgrammingData.HOLIDAY,
                11, 0, 14, 2)
        // scheduled tasks
        ProgrammingDistributor.distribute(this, getTaskCodes(), ProgrammingData.SCHEDULED_TASK,
                13, 0, 12, 4)
    }

    /**
     * Uses the same four distribution numbers as initDevices, with PARTITION in place of
     * ZONE_TYPE, over the same ten zones.
     */
    override fun initUsers() {
        // getZoneCodes() returns ZONE_1 to ZONE_10, so partition data is distributed per zone.
        ProgrammingDistributor.distribute(this, getZoneCodes(), ProgrammingData.PARTITION, 10, 0, 9, 1)
    }

    override fun initDevices() {
        ProgrammingDistributor.distribute(this, getZoneCodes(), ProgrammingData.ZONE_TYPE, 10, 0, 9, 1)
    }

    /**
     * Fixed distribution of zone names to the ten zones, with both trailing arguments 0.
     */
    override fun initHolidays() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.ZONE_NAME, 0, 0)
    }

    /**
     * Keep MASTER_USER first, since withoutFirst removes the first entry for the permission
     * distribution. Reordering shifts every user's name, permission and password positions.
     */
    override fun getUserCodes(): Array<Entities> = arrayOf(
            Entities.MASTER_USER, Entities.USER_1, Entities.USER_2, Entities.USER_3,
            Entities.USER_4, Entities.USER_5, Entities.USER_6, Entities.USER_7, Entities.USER_8,
            Entities.USER_9, Entities.USER_10)

    /**
     * Shared by initUsers, initDevices and initHolidays. Its ten entries also appear in
     * IotSmartCloudFunctionality's entity index map.
     */
    override fun getZoneCodes(): Array<Entities> = arrayOf(
            Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
            Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
            Entities.ZONE_9, Entities.ZONE_10)

    /**
     * Empty, as is getPgmCodes, so this station has no device or PGM entities.
     */
    override fun getDeviceCodes(): Array<Entities> = arrayOf()

    /**
     * Sixteen holidays receive HOLIDAY data in initZones in this order.
     */
    override fun getHolidayCodes(): Array<Entities> = arrayOf(Entities.HOLIDAY_1, Entities.HOLIDAY_2, Entities.HOLIDAY_3, Entities.HOLIDAY_4, Entities.HOLIDAY_5,
            Entities.HOLIDAY_6, Entities.HOLIDAY_7, Entities.HOLIDAY_8, Entities.HOLIDAY_9, Entities.HOLIDAY_10,
            Entities.HOLIDAY_11, Entities.HOLIDAY_12, Entities.HOLIDAY_13, Entities.HOLIDAY_14, Entities.HOLIDAY_15,
            Entities.HOLIDAY_16)

    override fun getPartitionCodes(): Array<Entities> = arrayOf(Entities.PARTITION_1, Entities.PARTITION_ELECTRIFIER)

    override fun getPgmCodes(): Array<Entities> = arrayOf()

    /**
     * Eight tasks receive SCHEDULED_TASK data in initZones in this order.
     */
    override fun getTaskCodes(): Array<Entities> = arrayOf(Entities.TASK_1, Entities.TASK_2, Entities.TASK_3, Entities.TASK_4,
            Entities.TASK_5, Entities.TASK_6, Entities.TASK_7, Entities.TASK_8)

    /**
     * Names every partition from app string resources: PARTITION_1 gets R.string.alarm and every
     * other partition gets R.string.chock.
     */
    @Throws(SQLException::class)
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        // partitions!! throws NullPointerException when the list is null, and an empty list saves
        // nothing.
        for (partition in soltaVo.partitions!!) {
            if(partition.code == Entities.PARTITION_1)
                partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.alarm)
            else
                partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.chock)

            // Partitions are saved one at a time, so an SQLException here leaves earlier
            // partitions saved and stops the rest.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)

        }
    }
}
