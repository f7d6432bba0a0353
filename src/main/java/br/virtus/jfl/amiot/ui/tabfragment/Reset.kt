/*
 * A stateless TabEvent object that exists as a single shared instance.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Reset : TabEvent()
