/*
 * BillingServiceStatus singleton carrying no purchase details, only its identity.
 */
package br.virtus.jfl.amiot.billing.ui

object MakePurchase : BillingServiceStatus()
