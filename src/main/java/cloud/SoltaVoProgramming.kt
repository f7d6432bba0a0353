/*
 * Declares where each entity's programming fields sit, by registering locations through
 * putLocation and ProgrammingDistributor with hand-built index tables, and assigns default
 * partition names. The code getters expose 3 partitions, 11 users (master plus 10), 32 zones and 4
 * PGMs. Tasks and holidays (16 each) are exposed only when SoltaVoVersionChecker accepts the
 * station. The init* overrides fill the location tables, and readProgramming renames and saves the
 * station's partitions without reading programmingData.
 */
package cloud

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.amiot.utils.SoltaVoVersionChecker

import java.sql.SQLException
import java.util.LinkedHashMap

import kotlin.NotImplementedError

import app.programming2.ProgrammingDistributor
import programming.DataLocation
import programming.ProgrammingReader

/**
 * Represent the Alarms programming data layout
 *
 * @property soltaVo the alarm station whose programming is read
 */

@Suppress("OVERRIDE_DEPRECATION")
class SoltaVoProgramming(val soltaVo: SoltaVo) : ProgrammingReader() {
    override fun getDeviceCodes(): Array<Entities> =
    throw NotImplementedError("An operation is not implemented: Not yet implemented")

    override fun getPartitionCodes(): Array<Entities> = arrayOf(
        Entities.PARTITION_1, Entities.PARTITION_2, Entities.PARTITION_ELECTRIFIER,
    )

    /**
     * Index 0 is MASTER_USER; initZones slices it off for names and permissions but keeps it for
     * passwords.
     */
    override fun getUserCodes(): Array<Entities> = arrayOf(
        Entities.MASTER_USER, Entities.USER_1, Entities.USER_2, Entities.USER_3,
        Entities.USER_4, Entities.USER_5, Entities.USER_6, Entities.USER_7, Entities.USER_8,
        Entities.USER_9, Entities.USER_10,
    )

    override fun getZoneCodes(): Array<Entities> = arrayOf(
        Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4,
        Entities.ZONE_5, Entities.ZONE_6, Entities.ZONE_7, Entities.ZONE_8,
        Entities.ZONE_9, Entities.ZONE_10, Entities.ZONE_11, Entities.ZONE_12,
        Entities.ZONE_13, Entities.ZONE_14, Entities.ZONE_15, Entities.ZONE_16,
        Entities.ZONE_17, Entities.ZONE_18, Entities.ZONE_19, Entities.ZONE_20,
        Entities.ZONE_21, Entities.ZONE_22, Entities.ZONE_23, Entities.ZONE_24,
        Entities.ZONE_25, Entities.ZONE_26, Entities.ZONE_27, Entities.ZONE_28,
        Entities.ZONE_29, Entities.ZONE_30, Entities.ZONE_31, Entities.ZONE_32,
    )

    override fun getPgmCodes(): Array<Entities> = arrayOf(
        Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4,
    )



    override fun initLocations() {}
    /**
     * The getter builds a new array on every access.
     */
    private val holidayEntities: Array<Entities> get() = run {
        arrayOf(
            Entities.HOLIDAY_1, Entities.HOLIDAY_2, Entities.HOLIDAY_3,
            Entities.HOLIDAY_4, Entities.HOLIDAY_5, Entities.HOLIDAY_6,
            Entities.HOLIDAY_7, Entities.HOLIDAY_8, Entities.HOLIDAY_9,
            Entities.HOLIDAY_10, Entities.HOLIDAY_11, Entities.HOLIDAY_12,
            Entities.HOLIDAY_13, Entities.HOLIDAY_14, Entities.HOLIDAY_15,
            Entities.HOLIDAY_16,
        )
    }

    private val taskEntities: Array<Entities> get() = run {
        arrayOf(
            Entities.TASK_1, Entities.TASK_2,
            Entities.TASK_3, Entities.TASK_4, Entities.TASK_5, Entities.TASK_6, Entities.TASK_7,
            Entities.TASK_8, Entities.TASK_9, Entities.TASK_10,
            Entities.TASK_11, Entities.TASK_12, Entities.TASK_13, Entities.TASK_14, Entities.TASK_15,
            Entities.TASK_16,
        )
    }

    /**
     * Only an explicit true exposes the 16 tasks; otherwise callers see an empty array.
     */
    override fun getTaskCodes(): Array<Entities> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo) == true)
            taskEntities
        else emptyArray()
    }



    /**
     * Holidays follow the same version rule as getTaskCodes.
     */
    override fun getHolidayCodes() = if (SoltaVoVersionChecker.isVersionSupported(soltaVo) == true)
        holidayEntities
    else emptyArray<Entities>()

    /**
     * Registers the PGM module, PGM names, user names, permissions and passwords, holidays and
     * scheduled tasks.
     */
    override fun initZones() {
        putLocation(ProgrammingData.PGM_MODULE, Entities.PGM_MODULE, DataLocation(19, 19, 8))
        ProgrammingDistributor.distribute(this, pgmCodes, ProgrammingData.PGM_NAME, 16, 0, 8, 8)
        // One triple per user from USER_1 to USER_10. The third value steps by 12 and wraps at 16
        // into the next index: 0, then 12, then 24 becomes (41, 8).
        val idx = arrayOf(
            intArrayOf(40, 40, 0), intArrayOf(40, 41, 12), intArrayOf(41, 42, 8), intArrayOf(42, 42, 4),
            intArrayOf(43, 43, 0), intArrayOf(43, 44, 12), intArrayOf(44, 45, 8), intArrayOf(45, 45, 4),
            intArrayOf(46, 46, 0), intArrayOf(46, 47, 12),
        )
        // copyOfRange(1, 11) yields USER_1..USER_10, ten entities for the ten triples.
        ProgrammingDistributor.distributeEach(this, userCodes.copyOfRange(1, 11), ProgrammingData.USER_NAME, idx)
        // Ten permission triples with the same step of 12: 11 + 12 = 23 gives (41, 41, 7).
        val idxPermissions = arrayOf(
            intArrayOf(40, 40, 11), intArrayOf(41, 41, 7), intArrayOf(42, 42, 3), intArrayOf(42, 42, 15),
            intArrayOf(43, 43, 11), intArrayOf(44, 44, 7), intArrayOf(45, 45, 3), intArrayOf(45, 45, 15),
            intArrayOf(46, 46, 11), intArrayOf(47, 47, 7),
        )
        ProgrammingDistributor.distributeEach(
            this,
            userCodes.copyOfRange(1, 11),
            ProgrammingData.USER_PERMISSION,
            idxPermissions,
        )
        // Eleven triples, one for each entry of userCodes, including the master user. The first,
        // (47, 47, 8), goes to MASTER_USER; the rest step by 12 from (40, 40, 9).
        val idxPasswords = arrayOf(
            intArrayOf(47, 47, 8), intArrayOf(40, 40, 9), intArrayOf(41, 41, 5), intArrayOf(42, 42, 1), intArrayOf(42, 42, 13),
            intArrayOf(43, 43, 9), intArrayOf(44, 44, 5), intArrayOf(45, 45, 1), intArrayOf(45, 45, 13), intArrayOf(46, 46, 9),
            intArrayOf(47, 47, 5),
        )

        ProgrammingDistributor.distributeEach(this, userCodes, ProgrammingData.USER_PASSWORD, idxPasswords)
        // Uses holidayEntities and taskEntities directly, so these locations are registered even
        // when getHolidayCodes and getTaskCodes return empty arrays.
        ProgrammingDistributor.distribute(this, holidayEntities, ProgrammingData.HOLIDAY, 0, 0, 14, 2)
        ProgrammingDistributor.distribute(this, taskEntities, ProgrammingData.SCHEDULED_TASK, 2, 0, 12, 4)
    }

    override fun initUsers() {
        // 32 triples, one per zone. Each step adds 9 and wraps at 16: 8 + 9 = 17 gives (21, 21,
        // 1).
        val idx = arrayOf(
            intArrayOf(20, 20, 8), intArrayOf(21, 21, 1), intArrayOf(21, 21, 10),
            intArrayOf(22, 22, 3), intArrayOf(22, 22, 12), intArrayOf(23, 23, 5),
            intArrayOf(23, 23, 14), intArrayOf(24, 24, 7), intArrayOf(25, 25, 0),
            intArrayOf(25, 25, 9), intArrayOf(26, 26, 2), intArrayOf(26, 26, 11),
            intArrayOf(27, 27, 4), intArrayOf(27, 27, 13), intArrayOf(28, 28, 6),
            intArrayOf(28, 28, 15), intArrayOf(29, 29, 8), intArrayOf(30, 30, 1),
            intArrayOf(30, 30, 10), intArrayOf(31, 31, 3), intArrayOf(31, 31, 12),
            intArrayOf(32, 32, 5), intArrayOf(32, 32, 14), intArrayOf(33, 33, 7),
            intArrayOf(34, 34, 0), intArrayOf(34, 34, 9), intArrayOf(35, 35, 2),
            intArrayOf(35, 35, 11), intArrayOf(36, 36, 4), intArrayOf(36, 36, 13),
            intArrayOf(37, 37, 6), intArrayOf(37, 37, 15),
        )

        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.PARTITION, idx)
    }

    override fun initDevices() {
        // This table is identical to the one in initUsers, so ZONE_TYPE and PARTITION get the same
        // locations.
        val idx = arrayOf(
            intArrayOf(20, 20, 8), intArrayOf(21, 21, 1), intArrayOf(21, 21, 10),
            intArrayOf(22, 22, 3), intArrayOf(22, 22, 12), intArrayOf(23, 23, 5),
            intArrayOf(23, 23, 14), intArrayOf(24, 24, 7), intArrayOf(25, 25, 0),
            intArrayOf(25, 25, 9), intArrayOf(26, 26, 2), intArrayOf(26, 26, 11),
            intArrayOf(27, 27, 4), intArrayOf(27, 27, 13), intArrayOf(28, 28, 6),
            intArrayOf(28, 28, 15), intArrayOf(29, 29, 8), intArrayOf(30, 30, 1),
            intArrayOf(30, 30, 10), intArrayOf(31, 31, 3), intArrayOf(31, 31, 12),
            intArrayOf(32, 32, 5), intArrayOf(32, 32, 14), intArrayOf(33, 33, 7),
            intArrayOf(34, 34, 0), intArrayOf(34, 34, 9), intArrayOf(35, 35, 2),
            intArrayOf(35, 35, 11), intArrayOf(36, 36, 4), intArrayOf(36, 36, 13),
            intArrayOf(37, 37, 6), intArrayOf(37, 37, 15),
        )

        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.ZONE_TYPE, idx)
    }


    override fun initHolidays() {
        // 32 triples for the 32 zones, stepping by 9 from (20, 20, 0). Some entries, such as (20,
        // 21, 9), span two indexes.
        val holidaysDatesIndexes = arrayOf(
            intArrayOf(20, 20, 0), intArrayOf(20, 21, 9), intArrayOf(21, 21, 2), intArrayOf(21, 22, 11), intArrayOf(22, 22, 4),
            intArrayOf(22, 23, 13), intArrayOf(23, 23, 6), intArrayOf(23, 24, 15), intArrayOf(24, 24, 8), intArrayOf(25, 25, 1),
            intArrayOf(25, 26, 10), intArrayOf(26, 26, 3), intArrayOf(26, 27, 12), intArrayOf(27, 27, 5), intArrayOf(27, 28, 14),
            intArrayOf(28, 28, 7), intArrayOf(29, 29, 0), intArrayOf(29, 30, 9), intArrayOf(30, 30, 2), intArrayOf(30, 31, 11),
            intArrayOf(31, 31, 4), intArrayOf(31, 32, 13), intArrayOf(32, 32, 6), intArrayOf(32, 33, 15), intArrayOf(33, 33, 8),
            intArrayOf(34, 34, 1), intArrayOf(34, 35, 10), intArrayOf(35, 35, 3), intArrayOf(35, 36, 12), intArrayOf(36, 36, 5),
            intArrayOf(36, 37, 14), intArrayOf(37, 37, 7),
        )
        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.ZONE_NAME, holidaysDatesIndexes)
    }


    /**
     * Ignores programmingData. The soltaVo parameter shadows the property, so the partitions of
     * the station passed in are renamed.
     */
    @Throws(SQLException::class)
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        // PARTITION_1 and PARTITION_2 get the area A and B names; any other partition gets the
        // electrifier name. Throws if partitions is null.
        soltaVo.partitions!!.forEach { partition ->
            if (partition.code === Entities.PARTITION_1) {
                partition.name = AMApplication.getAppContext().getString(R.string.area_a_name)
            } else {
                if (partition.code === Entities.PARTITION_2) {
                    partition.name = AMApplication.getAppContext().getString(R.string.area_b_name)
                } else {
                    partition.name = AMApplication.getAppContext().getString(R.string.electrifier_name)
                }
            }
            // Each partition is saved as it is renamed, so an SQLException partway leaves earlier
            // partitions saved.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }
}
