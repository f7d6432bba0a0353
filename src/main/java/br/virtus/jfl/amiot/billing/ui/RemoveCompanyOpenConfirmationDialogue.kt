/*
 * Emitted when sign-in fails because the user is not confirmed.
 */
package br.virtus.jfl.amiot.billing.ui

object RemoveCompanyOpenConfirmationDialogue : RemoveCompanyAssociationStatus()
