/*
 * Status carrying an optional message, which is null when none is given.
 */
package br.virtus.jfl.amiot.billing.ui

data class RemoveCompanyShowFeedbackToast(val message: String? = null) : RemoveCompanyAssociationStatus()
