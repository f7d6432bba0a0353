/*
 * Room DAO for HomeDevice rows, read by serial, by serial and deviceType, by userId or by id, and
 * written in batches or one at a time.
 */
package br.virtus.jfl.amiot.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.virtus.jfl.amiot.domain.HomeDevice

@Dao
interface HomeActionDeviceDao {
    @Query("select * from HomeDevice where serialNumber = :serial")
    fun getBySerial(serial: String): List<HomeDevice>

    @Query("select * from HomeDevice where serialNumber = :serial and deviceType = :entity")
    fun getByEntityAndSerial(serial: String, entity: String): HomeDevice

    @Query("select * from HomeDevice where userId = :id")
    fun getAllByEmail(id: String): List<HomeDevice>

    @Query("select * from HomeDevice where id = :id")
    fun getById(id: Long): HomeDevice


    /**
     * Sets deviceType on every row with this serialNumber, not on a single device.
     */
    @Query("UPDATE HomeDevice set deviceType=:newExtra where serialNumber = :sn")
    fun update( newExtra: String, sn: Long)

    /**
     * REPLACE: a device whose key already exists replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg devices: HomeDevice)

    /**
     * Returns how many rows were updated; devices with no stored row are skipped.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(devices: List<HomeDevice>): Int

    @Update
    fun update(device: HomeDevice)

    @Delete
    fun delete(vararg devices: HomeDevice)
}
