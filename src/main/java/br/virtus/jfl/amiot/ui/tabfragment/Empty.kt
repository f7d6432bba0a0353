/*
 * A ViewState singleton with no data; there is only one instance.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object Empty : ViewState()
