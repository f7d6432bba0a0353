/*
 * Declares a public, single-instance home action that carries no data.
 */
package br.virtus.jfl.amiot.ui.home

object RefreshAction : HomeAction()
