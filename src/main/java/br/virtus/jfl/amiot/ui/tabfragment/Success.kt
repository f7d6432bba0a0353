/*
 * A ViewState singleton that AssociationViewModel posts after an association update succeeds.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Success : ViewState()
