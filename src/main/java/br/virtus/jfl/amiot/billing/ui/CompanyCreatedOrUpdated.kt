/*
 * Singleton status signalling that a company was saved, with no payload.
 */
package br.virtus.jfl.amiot.billing.ui

object CompanyCreatedOrUpdated : BillingServiceStatus()
