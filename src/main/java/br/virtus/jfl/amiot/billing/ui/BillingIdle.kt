/*
 * A stateless singleton subtype of BillingServiceStatus, so every reference shares one instance.
 */
package br.virtus.jfl.amiot.billing.ui

object BillingIdle : BillingServiceStatus()
