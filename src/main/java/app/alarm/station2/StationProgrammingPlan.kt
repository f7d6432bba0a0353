/*
 * Describes, for one station model, which programming blocks map to which entities, and reads
 * partition names back from the programmingData map. Each init override passes
 * ProgrammingDistributor a ProgrammingData block, an entity array and fixed numbers. The get*Codes
 * overrides supply the entity arrays, and several of them are narrowed by the firmware version
 * held in the constructor's soltaVo. readProgramming then walks a SoltaVo's partitions, decodes
 * each name from the PARTITION_NAME block and writes each partition to the database. The companion
 * arrays are single shared instances, used both by the getters and directly by initZones.
 */
package app.alarm.station2

import android.util.Log
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import app.programming2.ProgrammingDistributor
import programming.ProgrammingReader

/**
 * The constructor soltaVo drives the version checks in getHolidayCodes, getPgmCodes and
 * getTaskCodes, while readProgramming works on its own argument instead.
 */
class StationProgrammingPlan(val soltaVo: SoltaVo) : ProgrammingReader() {

    /**
     * Shares getZoneCodes() and 256 with initLocations, initDevices and initHolidays. Only the
     * block id and the last argument (10 here) differ between these four calls.
     */
    override fun initUsers() {
        // Spreads the ProgrammingData.PARTITION block over the 99 zone entities returned by
        // getZoneCodes.
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.PARTITION, 256, 10)
    }

    /**
     * Runs four distributions in a fixed order: PGM names, names of the first 16 partitions,
     * holidays, then scheduled tasks. Because it passes the companion arrays directly, the version
     * checks in getPgmCodes, getHolidayCodes and getTaskCodes do not narrow anything here, and all
     * 16 PGMs, holidays and tasks are always passed.
     */
    override fun initZones() {
        Log.d("FIX", "addExtraProgramming called")
        Log.d("FIX", "addPgmNameProgramming called")
        // The table holds 16 rows, the same count as pgmEntities. In every row the first two
        // numbers are equal and the third is 0, unlike the partition table below.
        ProgrammingDistributor.distributeEach(
            this,
            pgmEntities, ProgrammingData.PGM_NAME,
            arrayOf(
                intArrayOf(28, 28, 0),
                intArrayOf(29, 29, 0),
                intArrayOf(30, 30, 0),
                intArrayOf(31, 31, 0),
                intArrayOf(464, 464, 0),
                intArrayOf(465, 465, 0),
                intArrayOf(466, 466, 0),
                intArrayOf(467, 467, 0),
                intArrayOf(468, 468, 0),
                intArrayOf(469, 469, 0),
                intArrayOf(470, 470, 0),
                intArrayOf(471, 471, 0),
                intArrayOf(472, 472, 0),
                intArrayOf(473, 473, 0),
                intArrayOf(474, 474, 0),
                intArrayOf(475, 475, 0)
            ),
        )

        Log.d("FIX", "addPartitionNameProgramming called")
        // copyOfRange(0, 16) takes indexes 0 to 15, so PARTITION_ELECTRIFIER, the 17th entry, is
        // left out of this call. In the 16-row table, each row's second number equals its first or
        // is one higher, and the third column holds each value from 0 to 15 exactly once.
        ProgrammingDistributor.distributeEach(
            this,
            getPartitionCodes().copyOfRange(0, 16), ProgrammingData.PARTITION_NAME,
            arrayOf(
                intArrayOf(7, 7, 0),
                intArrayOf(7, 8, 9),
                intArrayOf(8, 8, 2),
                intArrayOf(8, 9, 11),
                intArrayOf(9, 9, 4),
                intArrayOf(9, 10, 13),
                intArrayOf(10, 10, 6),
                intArrayOf(10, 11, 15),
                intArrayOf(11, 12, 8),
                intArrayOf(12, 12, 1),
                intArrayOf(12, 13, 10),
                intArrayOf(13, 13, 3),
                intArrayOf(13, 14, 12),
                intArrayOf(14, 14, 5),
                intArrayOf(14, 15, 14),
                intArrayOf(15, 15, 7)
            ),
        )

        Log.d("FIX", "addHolidayProgramming called")
        // The four trailing numbers go to distribute unchanged. The holiday call (0, 0, 14, 2) and
        // the task call below (2, 0, 12, 4) share only the second value, 0.
        ProgrammingDistributor.distribute(
            this,
            holidayEntities, ProgrammingData.HOLIDAY, 0, 0, 14, 2
        )

        Log.d("FIX", "addScheduledTaskProgramming called")
        // Always covers all 16 entries of taskEntities, even when getTaskCodes would return an
        // empty array.
        ProgrammingDistributor.distribute(
            this,
            taskEntities, ProgrammingData.SCHEDULED_TASK, 2, 0, 12, 4
        )
    }

    /**
     * Same zone array and 256 as initUsers, here with the CAN_INHIBIT block and 12.
     */
    override fun initLocations() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.CAN_INHIBIT, 256, 12)
    }

    /**
     * Same zone array and 256 as initUsers, here with the ZONE_TYPE block and 9.
     */
    override fun initDevices() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.ZONE_TYPE, 256, 9)
    }

    /**
     * Going by the code, this distributes the ZONE_NAME block over the zones with 0 as the last
     * argument; it does not touch the holiday arrays.
     */
    override fun initHolidays() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.ZONE_NAME, 256, 0)
    }

    /**
     * Returns no device entities; getUserCodes below is empty as well.
     */
    override fun getDeviceCodes(): Array<Entities> = emptyArray()

    /**
     * Iterates the soltaVo argument, which shadows the constructor property. Each partition
     * is saved as soon as its name is read, so one database write happens per partition.
     */
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray>) {
        Log.d("FIX", "updatePartitionsName called")
        // partitions!! throws NullPointerException when the list is null. An empty list leads to
        // no reads and no database writes.
        for (partition in soltaVo.partitions!!) {
            // Inside apply, both this and name refer to the partition, so createOrUpdate saves the
            // partition and not the reader.
            partition.apply {
                // readName receives the partition's current name together with its code and 9, and
                // its result replaces the name before the save.
                name = readName(ProgrammingData.PARTITION_NAME, partition.code, name, programmingData, 9)
                DatabaseHelper.getInstance().partitionDAO.createOrUpdate(this)
            }
        }
    }

    /**
     * Uses the same isVersionSupported test as getTaskCodes, so for a given soltaVo holidays and
     * tasks are either both offered or both empty.
     */
    override fun getHolidayCodes(): Array<Entities> = if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
        holidayEntities
    } else {
        emptyArray()
    }

    /**
     * Builds a new 17-entry array on every call. PARTITION_ELECTRIFIER sits last at index 16,
     * which is why initZones slices off only the first 16.
     */
    override fun getPartitionCodes(): Array<Entities> =
        arrayOf(
            Entities.PARTITION_1,
            Entities.PARTITION_2,
            Entities.PARTITION_3,
            Entities.PARTITION_4,
            Entities.PARTITION_5,
            Entities.PARTITION_6,
            Entities.PARTITION_7,
            Entities.PARTITION_8,
            Entities.PARTITION_9,
            Entities.PARTITION_10,
            Entities.PARTITION_11,
            Entities.PARTITION_12,
            Entities.PARTITION_13,
            Entities.PARTITION_14,
            Entities.PARTITION_15,
            Entities.PARTITION_16,
            Entities.PARTITION_ELECTRIFIER
        )

    override fun getPgmCodes(): Array<Entities> {
        // version!! throws when soltaVo has no version. A version failing isVersion54OrNewer gets
        // only PGM_1 to PGM_4.
        return if (SoltaVoHelper.isVersion54OrNewer(soltaVo.version!!)) {
            // Returns the shared companion array itself, not a copy, so writing into the result
            // changes what every later call returns.
            Companion.pgmEntities
        } else {
            arrayOf(
                Entities.PGM_1,
                Entities.PGM_2,
                Entities.PGM_3,
                Entities.PGM_4
            )
        }
    }

    override fun getTaskCodes(): Array<Entities> =
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) taskEntities else emptyArray()

    override fun getUserCodes(): Array<Entities> = emptyArray()

    /**
     * Builds a fresh 99-element array on every call, so each of the four distributeFixed calls
     * receives its own array.
     */
    override fun getZoneCodes(): Array<Entities> =
        arrayOf(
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
            Entities.ZONE_22,
            Entities.ZONE_23,
            Entities.ZONE_24,
            Entities.ZONE_25,
            Entities.ZONE_26,
            Entities.ZONE_27,
            Entities.ZONE_28,
            Entities.ZONE_29,
            Entities.ZONE_30,
            Entities.ZONE_31,
            Entities.ZONE_32,
            Entities.ZONE_33,
            Entities.ZONE_34,
            Entities.ZONE_35,
            Entities.ZONE_36,
            Entities.ZONE_37,
            Entities.ZONE_38,
            Entities.ZONE_39,
            Entities.ZONE_40,
            Entities.ZONE_41,
            Entities.ZONE_42,
            Entities.ZONE_43,
            Entities.ZONE_44,
            Entities.ZONE_45,
            Entities.ZONE_46,
            Entities.ZONE_47,
            Entities.ZONE_48,
            Entities.ZONE_49,
            Entities.ZONE_50,
            Entities.ZONE_51,
            Entities.ZONE_52,
            Entities.ZONE_53,
            Entities.ZONE_54,
            Entities.ZONE_55,
            Entities.ZONE_56,
            Entities.ZONE_57,
            Entities.ZONE_58,
            Entities.ZONE_59,
            Entities.ZONE_60,
            Entities.ZONE_61,
            Entities.ZONE_62,
            Entities.ZONE_63,
            Entities.ZONE_64,
            Entities.ZONE_65,
            Entities.ZONE_66,
            Entities.ZONE_67,
            Entities.ZONE_68,
            Entities.ZONE_69,
            Entities.ZONE_70,
            Entities.ZONE_71,
            Entities.ZONE_72,
            Entities.ZONE_73,
            Entities.ZONE_74,
            Entities.ZONE_75,
            Entities.ZONE_76,
            Entities.ZONE_77,
            Entities.ZONE_78,
            Entities.ZONE_79,
            Entities.ZONE_80,
            Entities.ZONE_81,
            Entities.ZONE_82,
            Entities.ZONE_83,
            Entities.ZONE_84,
            Entities.ZONE_85,
            Entities.ZONE_86,
            Entities.ZONE_87,
            Entities.ZONE_88,
            Entities.ZONE_89,
            Entities.ZONE_90,
            Entities.ZONE_91,
            Entities.ZONE_92,
            Entities.ZONE_93,
            Entities.ZONE_94,
            Entities.ZONE_95,
            Entities.ZONE_96,
            Entities.ZONE_97,
            Entities.ZONE_98,
            Entities.ZONE_99
        )

    companion object {

        // @JvmField exposes these arrays to Java as plain static fields without getters. Kotlin
        // and Java code therefore read the same array instances.
        @JvmField
        val pgmEntities = arrayOf(
            Entities.PGM_1,
            Entities.PGM_2,
            Entities.PGM_3,
            Entities.PGM_4,
            Entities.PGM_5,
            Entities.PGM_6,
            Entities.PGM_7,
            Entities.PGM_8,
            Entities.PGM_9,
            Entities.PGM_10,
            Entities.PGM_11,
            Entities.PGM_12,
            Entities.PGM_13,
            Entities.PGM_14,
            Entities.PGM_15,
            Entities.PGM_16
        )

        // getHolidayCodes returns this array only when isVersionSupported passes, but initZones
        // always uses it.
        @JvmField
        val holidayEntities = arrayOf(
            Entities.HOLIDAY_1,
            Entities.HOLIDAY_2,
            Entities.HOLIDAY_3,
            Entities.HOLIDAY_4,
            Entities.HOLIDAY_5,
            Entities.HOLIDAY_6,
            Entities.HOLIDAY_7,
            Entities.HOLIDAY_8,
            Entities.HOLIDAY_9,
            Entities.HOLIDAY_10,
            Entities.HOLIDAY_11,
            Entities.HOLIDAY_12,
            Entities.HOLIDAY_13,
            Entities.HOLIDAY_14,
            Entities.HOLIDAY_15,
            Entities.HOLIDAY_16
        )

        // getTaskCodes returns this array only when isVersionSupported passes, but initZones
        // always uses it.
        @JvmField
        val taskEntities = arrayOf(
            Entities.TASK_1,
            Entities.TASK_2,
            Entities.TASK_3,
            Entities.TASK_4,
            Entities.TASK_5,
            Entities.TASK_6,
            Entities.TASK_7,
            Entities.TASK_8,
            Entities.TASK_9,
            Entities.TASK_10,
            Entities.TASK_11,
            Entities.TASK_12,
            Entities.TASK_13,
            Entities.TASK_14,
            Entities.TASK_15,
            Entities.TASK_16
        )
    }
}
