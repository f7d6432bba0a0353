/*
 * Declares one suspend migration call that reports its outcome as an FResult.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.FResult

interface MigrateAlarmStationsDataSource {
    suspend fun migrate(): FResult<Boolean>
}
