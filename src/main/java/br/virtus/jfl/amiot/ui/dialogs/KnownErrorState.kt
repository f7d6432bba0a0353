package br.virtus.jfl.amiot.ui.dialogs

/**
 * An error that ErrorMessageParser recognises.
 */
object KnownErrorState : UiState()
