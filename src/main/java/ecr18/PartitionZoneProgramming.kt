/*
 * Describes ECR18 programming storage. It declares partition 1, the electrifier partition and four
 * zones as the entities. Each init hook registers data locations: one fixed location for partition
 * 1's name, and four distributeFixed calls across the zone codes. readProgramming ignores the
 * received bytes and fills partitions from string resources, marking each one ready and saving it
 * through the partition DAO.
 */
package ecr18

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import programming.DataLocation
import programming.ProgrammingReader
import app.programming2.ProgrammingDistributor

class PartitionZoneProgramming(soltaVo: SoltaVo) : ProgrammingReader() {

    override fun getHolidayCodes(): Array<Entities?> =
        emptyArray()

    override fun getPartitionCodes(): Array<Entities?> =
        arrayOf(Entities.PARTITION_1, Entities.PARTITION_ELECTRIFIER)

    override fun getPgmCodes(): Array<Entities?> =
        emptyArray()

    override fun getTaskCodes(): Array<Entities?> =
        emptyArray()

    override fun getUserCodes(): Array<Entities?> =
        emptyArray()

    /**
     * Each distributeFixed call below spreads one field across the four zones.
     */
    override fun getZoneCodes(): Array<Entities?> =
        arrayOf(Entities.ZONE_1, Entities.ZONE_2, Entities.ZONE_3, Entities.ZONE_4)

    override fun getDeviceCodes(): Array<Entities?> =
        TODO("Not yet implemented")

    override fun initZones() {
        // Only PARTITION_1 gets a PARTITION_NAME location here; the electrifier partition gets
        // none in this class.
        putLocation(ProgrammingData.PARTITION_NAME, Entities.PARTITION_1, DataLocation(7, 7, 0))
    }

    override fun initUsers() {
        // The four distributeFixed calls share 256 and differ only in the field and in the last
        // argument: 10 here, then 9, 0 and 12.
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.PARTITION,256,10)
    }

    override fun initDevices() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.ZONE_TYPE,256,9)
    }

    override fun initHolidays() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.ZONE_NAME,256,0)
    }

    override fun initLocations() {
        ProgrammingDistributor.distributeFixed(this, getZoneCodes(), ProgrammingData.CAN_INHIBIT,256,12)
    }

    override fun readProgramming(
        soltaVo: SoltaVo,
        programmingData: LinkedHashMap<Int, ByteArray>
    ) {
        // Names come from string resources: partition 1 gets the alarm text and every other
        // partition the other text. Its status has no ready byte (Ecr18CloudFunctionality): the
        // partitions are ready, as group 4's are made at connect (AuthenticationCommand).
        for (p in soltaVo.partitions!!) {
            // Readiness is set directly rather than read from programmingData.
            p.isReady = true
            if (p.code == Entities.PARTITION_1) {
                p.name = AMApplication.getAppContext().getString(R.string.alarm)
            } else {
                p.name = AMApplication.getAppContext().getString(R.string.chock)
            }
            // Each partition is saved right after it is changed. The `!!` above throws if the
            // station has no partition list.
            DatabaseHelper.getInstance().partitionDAO.createOrUpdate(p)
        }
    }
}
