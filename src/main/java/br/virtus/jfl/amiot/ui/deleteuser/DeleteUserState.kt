/*
 * Closed set of screen states that DeleteUserViewModel posts through uiState.
 */
package br.virtus.jfl.amiot.ui.deleteuser

sealed class DeleteUserState
