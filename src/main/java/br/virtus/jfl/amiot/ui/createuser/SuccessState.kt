/*
 * Signals that the user was saved locally after an unconfirmed sign-up.
 */
package br.virtus.jfl.amiot.ui.createuser

object SuccessState : CreateUserState()
