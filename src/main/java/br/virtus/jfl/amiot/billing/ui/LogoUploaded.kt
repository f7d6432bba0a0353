/*
 * Stateless BillingServiceStatus object; it holds no reference to any image.
 */
package br.virtus.jfl.amiot.billing.ui

object LogoUploaded : BillingServiceStatus()
