/*
 * Declares AlternateInnerTab, a stateless singleton case of the sealed InnerTab.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

object AlternateInnerTab : InnerTab()
