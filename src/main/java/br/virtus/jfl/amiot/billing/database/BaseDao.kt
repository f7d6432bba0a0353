/*
 * Generic Room DAO shared by the purchase and subscription DAOs: insert overwrites any row whose
 * primary key already exists, and delete removes rows matching the given entities' keys.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
@JvmSuppressWildcards
interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: List<T>)

    @Delete
    fun delete(entities: List<T>)

    @Query("SELECT * FROM subscriptions WHERE userId = :userId")
    fun getByUserId(userId: String) : List<T>
}
