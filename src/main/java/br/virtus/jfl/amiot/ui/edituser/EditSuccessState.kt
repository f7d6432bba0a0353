/*
 * Signals a saved edit; the observer toasts and returns to settings.
 */
package br.virtus.jfl.amiot.ui.edituser

object EditSuccessState : EditUserState()
