/*
 * A TabEvent singleton with no fields, compared by identity.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Refreshed : TabEvent()
