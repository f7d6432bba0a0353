/*
 * Passes holiday requests straight to HolidayDataSource. Only fetches are wrapped: any Exception
 * becomes FResult.Failure. Remove and update return nothing and let exceptions reach the caller.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.HolidayDataSource
import br.virtus.jfl.amiot.domain.Holiday

class HolidayRepositoryImpl(
    private val holidayDataSource: HolidayDataSource,
) : HolidayRepository {

    companion object {
        const val TAG = "HolidayRepository"
    }

    override suspend fun fetchHolidays(serial: String): FResult<List<Holiday>> {
        return try {
            FResult.Success(holidayDataSource.fetchHolidaysBySerial(serial))
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

    override suspend fun removeHoliday(holidays: Array<Holiday>) {
        // The spread operator passes the array as varargs, so all holidays go in one data source
        // call, and an empty array makes a call with no holidays.
        holidayDataSource.removeHolidays(*holidays)
    }

    override suspend fun updateHoliday(holiday: Holiday) {
        holidayDataSource.updateHoliday(holiday)
    }
}
