/*
 * Sealed root type for billing service status; it declares no members.
 */
package br.virtus.jfl.amiot.billing.ui

sealed class BillingServiceStatus
