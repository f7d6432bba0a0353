package br.virtus.jfl.amiot.billing.database

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class SubscriptionEntity(
    val orderId: String = "",
    val userId: String = "",
    val userIdentityId: String = "",
    val sku: String = "",
    val platformType: String = "",
    val state: Int = 0,
    val startTimeMillis: Long? = 0L,
    val expiryTimeMillis: Long? = 0L,
    val isAutoRenewing: Boolean = false,
    val isAcknowledged: Boolean = false,
    val packageName: String = "",
    val purchaseToken: String = "",
)
