/*
 * Room database holding the purchases, subscriptions and company tables at schema version 1. Room
 * generates the concrete class, and callers reach each table only through the DAO accessors
 * declared here.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [
        PurchaseEntity::class,
        SubscriptionEntity::class,
        CompanyEntity::class
    ],
    version = 1
)
abstract class BillingDatabase : RoomDatabase() {

    companion object {
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        var instance: BillingDatabase? = null
    }

    /**
     * Each accessor returns the DAO bound to this database; PurchaseDao and SubscriptionDao both
     * inherit BaseDao's insert and delete.
     */
    abstract fun purchaseDao(): PurchaseDao
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun companyDao(): CompanyDao
}
