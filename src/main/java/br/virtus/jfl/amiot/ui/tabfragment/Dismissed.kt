/*
 * A NavigationState singleton that carries no fields and has one instance.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Dismissed : NavigationState()
