/*
 * Synchronous access to stored holidays: list by device serial, update one, delete several.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.Holiday

interface HolidayDataSource {
    fun fetchHolidaysBySerial(serial: String): List<Holiday>
    fun updateHoliday(holiday: Holiday)
    fun removeHolidays(vararg holiday: Holiday)
}
