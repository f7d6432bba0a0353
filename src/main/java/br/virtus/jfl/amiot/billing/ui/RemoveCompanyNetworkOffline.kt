/*
 * Emitted when sign-in succeeds but no network connection is detected.
 */
package br.virtus.jfl.amiot.billing.ui

object RemoveCompanyNetworkOffline : RemoveCompanyAssociationStatus()
