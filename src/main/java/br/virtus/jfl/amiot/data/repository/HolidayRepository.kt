/*
 * Contract for loading holidays by serial, wrapped in FResult, and for removing or updating them.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.Holiday

interface HolidayRepository {
    suspend fun fetchHolidays(serial: String): FResult<List<Holiday>>

    suspend fun removeHoliday(holidays: Array<Holiday>)
    suspend fun updateHoliday(holiday: Holiday)
}
