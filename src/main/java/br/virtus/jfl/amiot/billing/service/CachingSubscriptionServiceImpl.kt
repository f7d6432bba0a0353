/*
 * Keeps a local, per-user cache of subscriptions in the purchase table. Saving turns each
 * Subscription into a PurchaseEntity stamped with the current user name. Reading rebuilds
 * Subscriptions from that user's rows. Removing deletes the mapped entities. Every DAO call is
 * wrapped in runDBAction.
 */
package br.virtus.jfl.amiot.billing.service

import android.util.Log
import br.virtus.jfl.amiot.billing.database.BaseDao
import br.virtus.jfl.amiot.billing.database.PurchaseEntity
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.utils.runDBAction
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import java.util.Calendar

internal class CachingSubscriptionServiceImpl(
    storageService: StorageService,
    private val provider: ApplicationDataProvider
) : CachingSubscriptionService {

    override suspend fun getPendingSubscriptions(): List<Subscription> {
        return runDBAction {
            Log.e("CachingSubscriptionSe", "getting : ${provider.cognitoUserName}")
            // Rows are looked up by the current user name, which matches the user id that
            // saveSubscriptions writes.
            purchaseDao.getByUserId(provider.cognitoUserName).map {
                Subscription().apply {
                    userId = it.userId
                    userIdentityId = it.userIdentityId
                    orderId = it.orderId
                    sku = it.sku
                    skuPurchaseToken = it.purchaseToken
                    // A stored status of 1 reads back as acknowledged, and any other value reads
                    // back as not acknowledged.
                    isAcknowledged = it.status == 1
                    startTimeMillis = it.purchaseTime
                }
            }
        }
    }

    override suspend fun saveSubscriptions(subscription: List<Subscription>) {
        Log.e("CachingSubscriptionSe", "Inserting ${subscription[0].orderId}")
        runDBAction {
            // The stored user id is always replaced with the current user name, so getPendingSubscriptions for that
            // user returns these rows.
            val list = subscription.map { it.toPurchaseEntity().also { entity ->
                entity.userId = provider.cognitoUserName
            } }
            purchaseDao.insert(list)
        }
    }

    override suspend fun removeSubscriptions(subscriptions: List<Subscription>) {
        Log.e("CachingSubscriptionSe", "removing : $subscriptions")
        runDBAction {
            // Unlike saveSubscriptions, this keeps each Subscription's own userId instead of
            // replacing it with the current user name.
            val map = subscriptions.map { it.toPurchaseEntity() }
            purchaseDao.delete(map)
        }
    }

    /**
     * The DAO is resolved once, when the instance is built, by indexing storageService with
     * PurchaseEntity.
     */
    private val purchaseDao: BaseDao<PurchaseEntity> = storageService[PurchaseEntity::class]

    // A missing or zero start time falls back to the current time.
    private fun Subscription.toPurchaseEntity(): PurchaseEntity =
        PurchaseEntity(
            orderId,
            userId,
            "",
            sku,
            skuPurchaseToken,
            2,
            purchaseTime = if (startTimeMillis != null && startTimeMillis != 0L) startTimeMillis!! else Calendar.getInstance().timeInMillis,
        )
}
