/*
 * Emitted once unlinking has succeeded and the state service logout has returned.
 */
package br.virtus.jfl.amiot.billing.ui

object RemoveCompanySuccessRemoveCompany : RemoveCompanyAssociationStatus()
