package br.virtus.jfl.amiot.ui.dialogs

/**
 * Initial state, set in SoltaVoLabelViewModel init before any work.
 */
object IdleState : UiState()
