/*
 * A TabEvent singleton with no data; every reference is the same object.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Refresh : TabEvent()
