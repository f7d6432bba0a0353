package br.virtus.jfl.amiot.billing.service

/**
 * Per-SKU scheduling record; state is a plain Int, not a SchedulingState.
 */
internal data class SubscriptionSchedulingEntry(
    val sku: String = "",
    var state: Int = 0,
    var startTimeMillis: Long = 0L,
    var expiryTimeMillis : Long = 0L,
    var notify: Boolean = false
)
