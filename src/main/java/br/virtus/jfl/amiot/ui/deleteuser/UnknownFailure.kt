/*
 * Posted when the credential check fails for any other reason, after data is cleared.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object UnknownFailure : DeleteUserState()
