/*
 * Forwards each holiday operation directly to HolidayDao with no caching or mapping.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.HolidayDao
import br.virtus.jfl.amiot.domain.Holiday

class HolidayDataSourceImpl(private val holidayDao: HolidayDao) : HolidayDataSource {
    override fun fetchHolidaysBySerial(serial: String): List<Holiday> = holidayDao.getBySerial(serial)

    override fun updateHoliday(holiday: Holiday) {
        holidayDao.update(holiday)
    }

    override fun removeHolidays(vararg holiday: Holiday) {
        // The spread operator passes the vararg array on as separate arguments.
        holidayDao.delete(*holiday)
    }
}
