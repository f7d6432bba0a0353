package app.alarm.base

import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.amiot.utils.SoltaVoHelper
import programming.ProgrammingReader

/**
 * A programming layout that names its users and PGMs and places their entries in defineEntries;
 * reading the programming then renames the station's PGMs and users from those places.
 */
abstract class ProgrammerBase : ProgrammingReader() {

    abstract val userEntities: Array<Entities>

    abstract val pgmEntities: Array<Entities>

    abstract fun defineEntries()

    override fun initLocations() = defineEntries()

    override fun initUsers() {}

    override fun initDevices() {}

    override fun initHolidays() {}

    override fun initZones() {}

    override fun getPgmCodes(): Array<Entities> = pgmEntities

    override fun getUserCodes(): Array<Entities> = userEntities

    override fun getZoneCodes(): Array<Entities> = arrayOf()

    override fun getPartitionCodes(): Array<Entities> = arrayOf()

    override fun getDeviceCodes(): Array<Entities> = arrayOf()

    override fun getHolidayCodes(): Array<Entities> = arrayOf()

    override fun getTaskCodes(): Array<Entities> = arrayOf()

    override fun readProgramming(soltaVo: SoltaVo, rawMessages: LinkedHashMap<Int, ByteArray>) {
        soltaVo.pgms?.let { updatePgmNames(soltaVo, it, rawMessages) }
        soltaVo.users?.let {
            updateUserNames(it, rawMessages, SoltaVoHelper.getPartitionCount(soltaVo.model), false)
        }
    }
}
