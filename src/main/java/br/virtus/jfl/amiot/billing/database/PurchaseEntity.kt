/*
 * Room row for one purchase in the purchases table, keyed by orderId, which callers must supply
 * because autoGenerate is off. JvmField exposes the properties as plain Java fields, and only
 * userId can be reassigned.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "purchases")
data class PurchaseEntity(
    @PrimaryKey(autoGenerate = false) @JvmField val orderId: String,
    @JvmField var userId: String,
    @JvmField val userIdentityId: String,
    @JvmField val sku: String,
    @JvmField val purchaseToken: String,
    @JvmField val status: Int,
    @JvmField val purchaseTime: Long
) {
    companion object
}
