/*
 * Abstract base for values posted to TabCollectionViewModel's navigationState LiveData.
 */
package br.virtus.jfl.amiot.ui.tabfragment

abstract class NavigationState
