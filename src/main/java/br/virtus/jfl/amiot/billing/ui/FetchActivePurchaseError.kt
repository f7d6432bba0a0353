/*
 * Another stateless BillingServiceStatus object; it carries no details of the failure.
 */
package br.virtus.jfl.amiot.billing.ui

object FetchActivePurchaseError : BillingServiceStatus()
