/*
 * Fieldless UiState singleton with no data, matched by identity or type.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

object Completed : UiState()
