/*
 * Abstract base for every value emitted on TabCollectionViewModel's events LiveData.
 */
package br.virtus.jfl.amiot.ui.tabfragment

abstract class TabEvent
