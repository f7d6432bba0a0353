/*
 * Writes company rows: insert replaces any row with the same id, and deleteById removes every row
 * belonging to one user identity.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CompanyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(companyEntity: CompanyEntity)

    @Query("DELETE FROM company WHERE userIdentityId = :id")
    fun deleteById(id: String)
}
