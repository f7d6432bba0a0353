/*
 * Posted when the account-deletion use case returns false or fails.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object Cancelled : DeleteUserState()
