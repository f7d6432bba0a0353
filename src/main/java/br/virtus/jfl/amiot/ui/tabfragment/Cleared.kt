/*
 * A NavigationState singleton with no data, compared by identity.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Cleared : NavigationState()
