/*
 * BillingServiceStatus singleton with no fields, matched by identity in `when`.
 */
package br.virtus.jfl.amiot.billing.ui

object LogoDefault : BillingServiceStatus()
