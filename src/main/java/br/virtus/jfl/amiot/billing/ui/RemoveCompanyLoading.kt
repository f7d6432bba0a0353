/*
 * Loading status. The view model fills its message with a wait hint.
 */
package br.virtus.jfl.amiot.billing.ui

data class RemoveCompanyLoading(val message: String? = null) : RemoveCompanyAssociationStatus()
