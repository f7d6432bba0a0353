/*
 * Room DAO for ScheduledTask rows of a serialNumber; inserts abort on a key conflict while list
 * updates replace.
 */
package br.virtus.jfl.amiot.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.virtus.jfl.amiot.domain.ScheduledTask

@Dao
interface ScheduledTaskDao {

    @Query("select * from scheduledTask where serialNumber = :serial")
    fun getBySerial(serial: String): List<ScheduledTask>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(vararg tasks: ScheduledTask)

    /**
     * The Int is the number of rows changed; tasks not already stored are not added.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(tasks: List<ScheduledTask>): Int

    @Update
    fun update(task: ScheduledTask)

    @Delete
    fun delete(vararg tasks: ScheduledTask)
}
