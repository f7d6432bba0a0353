/*
 * UiState carrying a message, with data-class value equality on it.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

data class Error(val message: String) : UiState()
