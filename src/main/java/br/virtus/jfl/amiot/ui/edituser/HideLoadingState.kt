/*
 * Asks the observer to dismiss the wait dialog, if one is found.
 */
package br.virtus.jfl.amiot.ui.edituser

object HideLoadingState : EditUserState()
