/*
 * Declares a single-instance home action that only this module can reference.
 */
package br.virtus.jfl.amiot.ui.home

internal object RemoveAction : HomeAction()
