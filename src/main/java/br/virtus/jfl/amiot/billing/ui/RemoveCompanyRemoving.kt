/*
 * Emitted on Main just before the unlink call runs on IO.
 */
package br.virtus.jfl.amiot.billing.ui

object RemoveCompanyRemoving : RemoveCompanyAssociationStatus()
