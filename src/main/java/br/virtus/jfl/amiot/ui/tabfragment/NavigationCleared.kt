/*
 * Singleton NavigationState that TabCollectionViewModel posts in clearNavigationState.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object NavigationCleared : NavigationState()
