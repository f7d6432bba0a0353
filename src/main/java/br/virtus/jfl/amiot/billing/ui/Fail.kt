/*
 * Data-free BillingServiceStatus singleton; there is only one instance to compare against.
 */
package br.virtus.jfl.amiot.billing.ui

object Fail : BillingServiceStatus()
