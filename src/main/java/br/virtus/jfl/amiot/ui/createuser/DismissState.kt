/*
 * Signals that the progress dialog should be hidden, with no payload.
 */
package br.virtus.jfl.amiot.ui.createuser

object DismissState : CreateUserState()
