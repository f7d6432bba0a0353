/*
 * A ViewState singleton that AssociationViewModel posts when the update fails with
 * NotAuthorizedException.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Ready : ViewState()
