/*
 * Root of the sealed UI state type behind NotificationSettingsViewModel's uiState.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

sealed class UiState
