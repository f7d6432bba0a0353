/*
 * Fieldless UiState singleton carrying no data, shared as one instance.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

object Ready : UiState()
