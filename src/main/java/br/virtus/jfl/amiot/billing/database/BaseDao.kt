package br.virtus.jfl.amiot.billing.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Shared bulk write and lookup operations that Room implements separately for each DAO that
 * extends this interface.
 */
@Dao
interface BaseDao<T> {
    /**
     * A row whose primary key already exists is deleted and inserted again with the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: ArrayList<T>)

    /**
     * Rows are matched by primary key, and entities with no matching row are skipped.
     */
    @Update
    fun updateAll(entities: ArrayList<T>)

    @Query("SELECT * FROM subscriptions WHERE userId = :userId")
    fun findByUserId(userId: String) : ArrayList<T>
}
