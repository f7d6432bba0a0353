/*
 * Stateless singleton case of the sealed UiState, carrying no result data.
 */
package br.virtus.jfl.amiot.ui.dialogs

object SuccessState : UiState()
