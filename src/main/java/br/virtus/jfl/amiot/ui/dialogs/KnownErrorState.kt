package br.virtus.jfl.amiot.ui.dialogs

/**
 * Failure that ErrorMessageParser recognises, as opposed to a plain connection error.
 */
object KnownErrorState : UiState()
