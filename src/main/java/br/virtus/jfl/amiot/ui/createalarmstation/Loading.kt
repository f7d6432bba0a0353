/*
 * UiState with an optional code, null by default, compared by value.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

data class Loading(val code: String? = null) : UiState()
