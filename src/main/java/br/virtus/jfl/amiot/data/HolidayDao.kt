/*
 * Room DAO for Holiday rows tied to a serialNumber: read by serial, insert, update and delete.
 */
package br.virtus.jfl.amiot.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.virtus.jfl.amiot.domain.Holiday

@Dao
interface HolidayDao {
    @Query("select * from Holiday where serialNumber = :serial")
    fun getBySerial(serial: String): List<Holiday>

    /**
     * A key conflict throws instead of overwriting, and no holiday from that call is kept.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(vararg holidays: Holiday)

    @Update
    fun update(holiday: Holiday)

    @Delete
    fun delete(vararg holidays: Holiday)
}
