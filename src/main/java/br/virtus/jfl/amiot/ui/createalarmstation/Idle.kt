/*
 * Fieldless UiState singleton; all references share one instance.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

object Idle : UiState()
