package br.virtus.jfl.amiot.ui.notificationsettings

/**
 * For error-related UI updates.
 * @param message Error message.
 */
data class ErrorState(val message: String) : UiState()
