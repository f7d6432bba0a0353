/*
 * Wraps nullable billing SkuDetails and falls back to empty strings for the id and title when no
 * details exist.
 */
package br.virtus.jfl.amiot.billing.ui

import com.android.billingclient.api.SkuDetails

class DataSkuDetails(val skuDetails: SkuDetails?) {

    /**
     * Builds an empty wrapper, so every getter returns its empty default.
     */
    constructor(): this(null)

    private val defaultSku = ""
    private val defaultTitle = ""
    val placeholderSummary = ""
    val placeholderDescription = ""

    val skuId get() = skuDetails?.sku ?: defaultSku

    // Title without the trailing app name suffix
    val displayTitle get() = skuDetails?.title?.removeSuffix(" (Active Mobile V4)") ?: defaultTitle
}
