/*
 * Fieldless UiState singleton; SaveSoltaVoTask posts it on network errors.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

object Offline : UiState()
