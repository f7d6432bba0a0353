/*
 * Narrows ProgrammingReader to zones, partitions and devices. Subclasses supply the entity tables
 * and the two steps programDevice and programZoneNames, which initDevices and initZones call. The
 * location, user and holiday init steps do nothing, and the PGM, user, holiday and task code
 * tables are empty arrays. readProgramming updates zone names and fire devices from the raw
 * messages, each only when the station's list is non-null.
 */
package programmer

import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

/**
 * A programming layout for zones, partitions and devices: programDevice and programZoneNames place
 * their entries; reading the programming then renames the station's zones and devices.
 */
abstract class ProgrammerBase : ProgrammingReader() {

    abstract fun getZoneEntities(): Array<Entities>

    abstract fun getPartitionEntities(): Array<Entities>

    abstract fun getDeviceEntities(): Array<Entities>

    abstract fun getSpareEntities(): Array<Entities>

    abstract fun getAuxiliaryEntities(): Array<Entities>

    abstract fun getReserveEntities(): Array<Entities>

    abstract fun programDevice()

    abstract fun programZoneNames()

    override fun initLocations() {}

    override fun initUsers() {}

    override fun initDevices() = programDevice()

    override fun initHolidays() {}

    override fun initZones() = programZoneNames()

    override fun getZoneCodes(): Array<Entities> = getZoneEntities()

    override fun getPartitionCodes(): Array<Entities> = getPartitionEntities()

    override fun getDeviceCodes(): Array<Entities> = getDeviceEntities()

    override fun getPgmCodes(): Array<Entities> = arrayOf()

    override fun getUserCodes(): Array<Entities> = arrayOf()

    override fun getHolidayCodes(): Array<Entities> = arrayOf()

    override fun getTaskCodes(): Array<Entities> = arrayOf()

    /**
     * The two checks are independent: a null zones list skips only the zone update and fire
     * devices are still updated, and the reverse.
     */
    override fun readProgramming(soltaVo: SoltaVo, rawMessages: LinkedHashMap<Int, ByteArray>) {
        soltaVo.zones?.let { updateZoneNames(soltaVo, it, rawMessages) }
        soltaVo.fireDevices?.let { updateFireDevices(soltaVo, it, rawMessages) }
    }
}
