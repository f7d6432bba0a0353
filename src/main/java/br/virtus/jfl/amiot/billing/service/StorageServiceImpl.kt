/*
 * Builds the billing Room database named "billing_db" from the application context. It then hands
 * out that database's DAOs by entity class, so callers such as CachingSubscriptionServiceImpl can
 * write storageService[PurchaseEntity::class]. Each StorageServiceImpl instance builds its own
 * database object.
 */
package br.virtus.jfl.amiot.billing.service

import androidx.room.Room
import br.virtus.jfl.amiot.billing.database.BaseDao
import br.virtus.jfl.amiot.billing.database.BillingDatabase
import br.virtus.jfl.amiot.billing.database.PurchaseEntity
import br.virtus.jfl.amiot.billing.database.SubscriptionEntity
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import kotlin.reflect.KClass

internal class StorageServiceImpl(
    applicationDataProvider: ApplicationDataProvider
): StorageService {

    /**
     * The database is built eagerly, when the service is constructed, not on the first lookup.
     */
    private val database: BillingDatabase =
        Room.databaseBuilder(applicationDataProvider.context.applicationContext,
            BillingDatabase::class.java, "billing_db")
            .build()

    /**
     * Only PurchaseEntity and SubscriptionEntity are mapped, and any other class throws
     * IllegalArgumentException. The unchecked cast assumes that each DAO's type matches the class
     * it is keyed by.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun <T : Any> get(clazz: KClass<T>): BaseDao<T> =
        (
        when(clazz) {
            PurchaseEntity::class -> {
                database.purchaseDao()
            }
            SubscriptionEntity::class -> {
                database.subscriptionDao()
            }
            else -> throw IllegalArgumentException()
        }
        ) as BaseDao<T>
}
