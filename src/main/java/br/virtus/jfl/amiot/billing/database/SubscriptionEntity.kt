/*
 * Holds one subscription record as an immutable data class; every field has a default, so it can
 * be built with no arguments, and both time fields may be null.
 */
package br.virtus.jfl.amiot.billing.database

data class SubscriptionEntity(
    @JvmField val orderId: String = "",
    @JvmField val userId: String = "",
    @JvmField val userIdentityId: String = "",
    @JvmField val sku: String = "",
    @JvmField val platformType: String = "",
    @JvmField val state: Int = 0,
    @JvmField val startTimeMillis: Long? = 0L,
    @JvmField val expiryTimeMillis: Long? = 0L,
    @JvmField val isAutoRenewing: Boolean = false,
    @JvmField val isAcknowledged: Boolean = false,
    @JvmField val packageName: String = "",
    @JvmField val purchaseToken: String = "",
)
