/*
 * Tells the observer to sign out and show the non-cancelable expired-session dialog.
 */
package br.virtus.jfl.amiot.ui.edituser

object SessionExpiredState : EditUserState()
