/*
 * A TabEvent singleton; every use refers to the same instance.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Cancelled : TabEvent()
