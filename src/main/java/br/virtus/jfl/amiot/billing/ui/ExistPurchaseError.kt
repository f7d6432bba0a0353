/*
 * Singleton BillingServiceStatus case with no data; a `when` can match it directly.
 */
package br.virtus.jfl.amiot.billing.ui

object ExistPurchaseError : BillingServiceStatus()
