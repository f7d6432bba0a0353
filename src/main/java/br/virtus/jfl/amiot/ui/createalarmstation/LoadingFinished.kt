package br.virtus.jfl.amiot.ui.createalarmstation

/**
 * Ends a Loading state; the screen hides its progress view for it.
 */
object LoadingFinished : UiState()
