/*
 * Registers where each kind of programming data sits in the panel's memory lines, and reads
 * partition names back from that memory. The init overrides pair zone, PGM or partition codes with
 * a ProgrammingData kind and pass them to ProgrammingDistributor or ProgrammingReader.putLocation.
 * Method names do not describe the kind: initHolidays registers ZONE_NAME, and initUsers registers
 * PARTITION. readProgramming then reads names from the fetched line data and saves each partition
 * to the database.
 */
package alarm.programming

import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import app.programming2.ProgrammingDistributor
import programming.DataLocation
import programming.ProgrammingReader
import java.sql.SQLException

class ProgrammingDefinition(soltaVo: SoltaVo) : ProgrammingReader() {
    override fun initLocations() {
        // The three distribute calls (CAN_INHIBIT here, PARTITION in initUsers, ZONE_TYPE in
        // initDevices) share the zone list, 0x40 and 6, and differ only in the next two numbers:
        // 0/0x12, 1/0x13 and 2/0x14.
        ProgrammingDistributor.distribute(this, getZoneCodes(), ProgrammingData.CAN_INHIBIT, 0x40, 0, 0x12, 6)
    }

    override fun initZones() {
        // Four triples, one for each PGM code, each holding two line numbers and an offset.
        // Offsets step by 9 and wrap at 24, the size StationModelDefinition gives every line: 18 +
        // 9 = 27 is 3 past 24, so the third entry spans 0x1c to 0x1d and the fourth starts at 3 on
        // 0x1d.
        ProgrammingDistributor.distributeEach(
            this,
            getPgmCodes(),
            ProgrammingData.PGM_NAME,
            arrayOf(
                intArrayOf(0x1c, 0x1c, 0),
                intArrayOf(0x1c, 0x1c, 9),
                intArrayOf(0x1c, 0x1d, 18),
                intArrayOf(0x1d, 0x1d, 3)
            )
        )
        ProgrammingReader.putLocation(
            ProgrammingData.PARTITION_NAME,
            Entities.PARTITION_A,
            DataLocation(0x1e, 0x1e, 0)
        )
        ProgrammingReader.putLocation(
            ProgrammingData.PARTITION_NAME,
            Entities.PARTITION_B,
            DataLocation(0x1e, 0x1e, 9)
        )
    }

    override fun initUsers() {
        ProgrammingDistributor.distribute(this, getZoneCodes(), ProgrammingData.PARTITION, 0x40, 1, 0x13, 6)
    }

    override fun initDevices() {
        ProgrammingDistributor.distribute(this, getZoneCodes(), ProgrammingData.ZONE_TYPE, 0x40, 2, 0x14, 6)
    }

    /**
     * Empty arrays here and in getTaskCodes, getDeviceCodes and getHolidayCodes: this model
     * declares no user, task, device or holiday codes.
     */
    override fun getUserCodes(): Array<Entities?> {
        return arrayOfNulls(0)
    }

    override fun getTaskCodes(): Array<Entities?> {
        return arrayOfNulls(0)
    }

    override fun getPartitionCodes(): Array<Entities?> {
        return arrayOf<Entities?>(
            Entities.PARTITION_A,
            Entities.PARTITION_B,
            Entities.PARTITION_C,
            Entities.PARTITION_D,
            Entities.PARTITION_ELECTRIFIER
        )
    }

    override fun getPgmCodes(): Array<Entities?> {
        return arrayOf<Entities?>(
            Entities.PGM_1,
            Entities.PGM_2,
            Entities.PGM_3,
            Entities.PGM_4
        )
    }

    override fun getDeviceCodes(): Array<Entities?> {
        return arrayOfNulls(0)
    }

    override fun getHolidayCodes(): Array<Entities?> {
        return arrayOfNulls(0)
    }

    override fun getZoneCodes(): Array<Entities?> {
        return arrayOf<Entities?>(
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
    }

    override fun initHolidays() {
        // There are 22 triples, matching the 22 codes from getZoneCodes, and they pack eight names
        // into three lines. After 0x52 offset 15 the name ends at 24 exactly, so the ninth name
        // restarts at offset 0 on 0x53.
        ProgrammingDistributor.distributeEach(
            this,
            getZoneCodes(),
            ProgrammingData.ZONE_NAME,
            arrayOf(
                intArrayOf(0x50, 0x50, 0),
                intArrayOf(0x50, 0x50, 9),
                intArrayOf(0x50, 0x51, 18),
                intArrayOf(0x51, 0x51, 3),
                intArrayOf(0x51, 0x51, 12),
                intArrayOf(0x51, 0x52, 21),
                intArrayOf(0x52, 0x52, 6),
                intArrayOf(0x52, 0x52, 15),
                intArrayOf(0x53, 0x53, 0),
                intArrayOf(0x53, 0x53, 9),
                intArrayOf(0x53, 0x54, 18),
                intArrayOf(0x54, 0x54, 3),
                intArrayOf(0x54, 0x54, 12),
                intArrayOf(0x54, 0x55, 21),
                intArrayOf(0x55, 0x55, 6),
                intArrayOf(0x55, 0x55, 15),
                intArrayOf(0x56, 0x56, 0),
                intArrayOf(0x56, 0x56, 9),
                intArrayOf(0x56, 0x57, 18),
                intArrayOf(0x57, 0x57, 3),
                intArrayOf(0x57, 0x57, 12),
                intArrayOf(0x57, 0x58, 21)
            )
        )
    }

    @Throws(SQLException::class)
    override fun readProgramming(soltaVo: SoltaVo, programmingData: LinkedHashMap<Int, ByteArray?>) {
        var partition: Partition
        // Throws NullPointerException if the station's partition list is null. Each partition is
        // named from the programming data with length 9 and saved before the next one is read, so
        // an SQLException leaves later partitions unsaved.
        val it: Iterator<Partition> = soltaVo.partitions!!.iterator()
        while (it.hasNext()) {
            partition = it.next()
            partition.name = ProgrammingReader.readName(
                ProgrammingData.PARTITION_NAME,
                partition.code, partition.name, programmingData, 9
            )
            DatabaseHelper.getInstance().getPartitionDAO().createOrUpdate(partition)
        }
    }
}
