/*
 * Stateless singleton case of the sealed UiState hierarchy.
 */
package br.virtus.jfl.amiot.ui.dialogs

object LoadingState : UiState()
