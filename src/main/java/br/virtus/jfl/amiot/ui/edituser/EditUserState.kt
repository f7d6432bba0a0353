/*
 * Sealed root of the one-off events the view model sends to the screen.
 */
package br.virtus.jfl.amiot.ui.edituser

sealed class EditUserState
