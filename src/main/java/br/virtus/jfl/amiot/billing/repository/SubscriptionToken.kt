/*
 * Holds a purchase's order id, optional expiry in milliseconds, SKU id and purchase token.
 */
package br.virtus.jfl.amiot.billing.repository

data class SubscriptionToken(
    val orderId: String,
    val expireTimeInMillis: Long?,
    val skuId: String,
    val token: String
)
