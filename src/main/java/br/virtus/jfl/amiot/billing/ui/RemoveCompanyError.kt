/*
 * Failure status. Its message may be empty when the exception carried none.
 */
package br.virtus.jfl.amiot.billing.ui

data class RemoveCompanyError(val message: String) : RemoveCompanyAssociationStatus()
