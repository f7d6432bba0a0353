package br.virtus.jfl.amiot.billing.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * orderId comes from the caller, so inserting the same orderId again replaces that purchase.
 */
@Entity(tableName = "purchases")
data class PurchaseEntity(
    @PrimaryKey(autoGenerate = false) val orderId: String,
    var userId: String,
    val userIdentityId: String,
    val sku: String,
    val purchaseToken: String,
    val status: Int,
    val purchaseTime: Long
) {
    companion object
}
