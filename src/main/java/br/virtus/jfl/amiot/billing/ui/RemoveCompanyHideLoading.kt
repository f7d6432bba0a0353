/*
 * Emitted before the offline, error or confirmation statuses to end loading.
 */
package br.virtus.jfl.amiot.billing.ui

object RemoveCompanyHideLoading : RemoveCompanyAssociationStatus()
