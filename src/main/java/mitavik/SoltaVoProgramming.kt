/*
 * Maps this panel's programming fields to data locations and names its partitions. The code arrays
 * fix the entities in play: 18 zones, the master user plus 10 users, five PGMs and three
 * partitions. initZones registers the PGM module and PGM names, plus user names, permissions and
 * passwords. initUsers, initDevices and initHolidays register zone partition, type and name data.
 * readProgramming never reads the raw programming data; it only names and saves the partitions.
 */
package mitavik

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import app.programming2.ProgrammingDistributor
import programming.DataLocation
import programming.ProgrammingReader
import java.sql.SQLException

class SoltaVoProgramming(soltaVo: SoltaVo) :
    ProgrammingReader() {

    /**
     * Adds no locations; every entry in this class is registered by the other init methods.
     */
    override fun initLocations() = Unit
    override fun getDeviceCodes(): Array<Entities?> = throw NotImplementedError("An operation is not implemented: Not yet implemented")
    override fun getHolidayCodes(): Array<Entities?> = arrayOf()
    override fun getPartitionCodes(): Array<Entities?> =
        arrayOf(
            Entities.PARTITION_1,
            Entities.PARTITION_2,
            Entities.PARTITION_ELECTRIFIER
        )
    /**
     * This order, with PGM_1A before PGM_1, is the order handed to ProgrammingDistributor for PGM
     * names in initZones.
     */
    override fun getPgmCodes(): Array<Entities?> =
        arrayOf(
            Entities.PGM_1A,
            Entities.PGM_1,
            Entities.PGM_2,
            Entities.PGM_3,
            Entities.PGM_4,
        )
    override fun getTaskCodes(): Array<Entities?> = arrayOf()
    /**
     * MASTER_USER sits at index 0. copyOfRange(1, 11) in initZones drops it for names and
     * permissions, while passwords use all 11 codes.
     */
    override fun getUserCodes(): Array<Entities?> =
        arrayOf(
            Entities.MASTER_USER,
            Entities.USER_1,
            Entities.USER_2,
            Entities.USER_3,
            Entities.USER_4,
            Entities.USER_5,
            Entities.USER_6,
            Entities.USER_7,
            Entities.USER_8,
            Entities.USER_9,
            Entities.USER_10
        )
    override fun getZoneCodes(): Array<Entities?> =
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
            Entities.ZONE_18
        )

    /**
     * The programmingData map is not read. Each partition gets a name from string resources and is
     * saved with createOrUpdate, which is declared to throw SQLException, and a null partitions
     * collection throws NullPointerException.
     */
    @Throws(SQLException::class)
    override fun readProgramming(
        soltaVo: SoltaVo,
        programmingData: LinkedHashMap<Int, ByteArray>
    ) {
        val partitions: Collection<Partition> = soltaVo.partitions!!

        for (partition in partitions) {

            // Identity comparison works because enum constants are single instances. Any code
            // other than PARTITION_1 or PARTITION_2, including PARTITION_ELECTRIFIER, gets
            // electrifier_name.
            if (partition.code === Entities.PARTITION_1) {
                partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.area_a_name)
            } else if (partition.code === Entities.PARTITION_2) {
                partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.area_b_name)
            } else {
                partition.name = AMApplication.AppUtils.getAppContext().getString(R.string.electrifier_name)
            }
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(partition)
        }
    }

    /**
     * Each table passed to distributeEach has as many rows as codes: 10 for user names, 10 for
     * permissions and 11 for passwords.
     */
    override fun initZones() {
        // Module
        putLocation(ProgrammingData.PGM_MODULE, Entities.PGM_MODULE, DataLocation(11, 11, 10))

        // name
        ProgrammingDistributor.distribute(this, pgmCodes, ProgrammingData.PGM_NAME, 8, 0, 8, 8)

        // username
        val locations = arrayOf(
            intArrayOf(32, 32, 0), intArrayOf(32, 33, 12),
            intArrayOf(33, 34, 8), intArrayOf(34, 34, 4),
            intArrayOf(35, 35, 0), intArrayOf(35, 36, 12),
            intArrayOf(36, 37, 8), intArrayOf(37, 37, 4),
            intArrayOf(38, 38, 0), intArrayOf(38, 39, 12)
        )
        // copyOfRange has an exclusive end, so indices 1 to 10 give USER_1 to USER_10. In the user
        // tables the third value falls by 4 per row and wraps below 0 to the top of 0 to 15, for
        // example 0, 12, 8, 4 for names and 11, 7, 3, 15 for permissions.
        ProgrammingDistributor.distributeEach(
            this, userCodes.copyOfRange(1, 11),
            ProgrammingData.USER_NAME, locations
        )

        // userPermissions
        ProgrammingDistributor.distributeEach(this, userCodes.copyOfRange(1, 11), ProgrammingData.USER_PERMISSION,arrayOf(
            intArrayOf(32, 32, 11), intArrayOf(33, 33, 7),
            intArrayOf(34, 34, 3), intArrayOf(34, 34, 15),
            intArrayOf(35, 35, 11), intArrayOf(36, 36, 7),
            intArrayOf(37, 37, 3), intArrayOf(37, 37, 15),
            intArrayOf(38, 38, 11), intArrayOf(39, 39, 7)
        )
        )

        // userPassword
        ProgrammingDistributor.distributeEach(this, userCodes, ProgrammingData.USER_PASSWORD, arrayOf(
            intArrayOf(25, 25, 4), intArrayOf(32, 32, 9),
            intArrayOf(33, 33, 5), intArrayOf(34, 34, 1),
            intArrayOf(34, 34, 13), intArrayOf(35, 35, 9),
            intArrayOf(36, 36, 5), intArrayOf(37, 37, 1),
            intArrayOf(37, 37, 13), intArrayOf(38, 38, 9),
            intArrayOf(39, 39, 5)
        ))
    }

    /**
     * Registers PARTITION data for the 18 zones in zoneCodes, using the same location table as
     * ZONE_TYPE in initDevices.
     */
    override fun initUsers() {
        // Down the rows the third value steps by 10 modulo 16, and the first value rises by one at
        // each wrap. For example 8 plus 10 is 18, which wraps to 2, so the second row moves from
        // 12 to 13.
        val indexEnabled = arrayOf(
            intArrayOf(12, 12, 8), intArrayOf(13, 13, 2), intArrayOf(13, 13, 12),
            intArrayOf(14, 14, 6), intArrayOf(15, 15, 0), intArrayOf(15, 15, 10),
            intArrayOf(16, 16, 4), intArrayOf(16, 16, 14), intArrayOf(17, 17, 8),
            intArrayOf(18, 18, 2), intArrayOf(18, 18, 12), intArrayOf(19, 19, 6),
            intArrayOf(20, 20, 0), intArrayOf(20, 20, 10), intArrayOf(21, 21, 4),
            intArrayOf(21, 21, 14), intArrayOf(22, 22, 8), intArrayOf(23, 23, 2)
        )

        // Row k of indexEnabled serves the k-th code in zoneCodes, so ZONE_1 takes (12, 12, 8).
        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.PARTITION, indexEnabled)
    }

    /**
     * Eighteen rows, one per zone in zoneCodes and in the same order.
     */
    override fun initDevices() {
        val zoneTypeLocations = arrayOf(
            intArrayOf(12, 12, 8), intArrayOf(13, 13, 2), intArrayOf(13, 13, 12),
            intArrayOf(14, 14, 6), intArrayOf(15, 15, 0), intArrayOf(15, 15, 10),
            intArrayOf(16, 16, 4), intArrayOf(16, 16, 14), intArrayOf(17, 17, 8),
            intArrayOf(18, 18, 2), intArrayOf(18, 18, 12), intArrayOf(19, 19, 6),
            intArrayOf(20, 20, 0), intArrayOf(20, 20, 10), intArrayOf(21, 21, 4),
            intArrayOf(21, 21, 14), intArrayOf(22, 22, 8), intArrayOf(23, 23, 2)
        )

        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.ZONE_TYPE, zoneTypeLocations)
    }

    /**
     * Zone names use their own 18-row table, again in zoneCodes order.
     */
    override fun initHolidays() {
        // Here too the third value steps by 10 modulo 16 (0, 10, 4, 14, and so on) and the first
        // value rises at each wrap. This table starts at 0 instead of 8, and some rows, such as
        // (12, 13, 10), have a second value one above the first.
        val zoneNames = arrayOf(
            intArrayOf(12, 12, 0), intArrayOf(12, 13, 10), intArrayOf(13, 13, 4),
            intArrayOf(13, 14, 14), intArrayOf(14, 14, 8), intArrayOf(15, 15, 2),
            intArrayOf(15, 16, 12), intArrayOf(16, 16, 6), intArrayOf(17, 17, 0),
            intArrayOf(17, 18, 10), intArrayOf(18, 18, 4), intArrayOf(18, 19, 14),
            intArrayOf(19, 19, 8), intArrayOf(20, 20, 2), intArrayOf(20, 21, 12),
            intArrayOf(21, 21, 6), intArrayOf(22, 22, 0), intArrayOf(22, 23, 10)
        )

        ProgrammingDistributor.distributeEach(this, zoneCodes, ProgrammingData.ZONE_NAME, zoneNames)
    }
}
