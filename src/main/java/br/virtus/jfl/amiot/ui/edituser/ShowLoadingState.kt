/*
 * Tells the observer to show the wait dialog and keep it on the fragment.
 */
package br.virtus.jfl.amiot.ui.edituser

object ShowLoadingState : EditUserState()
