/*
 * Posted when the credential check finds that the user no longer exists.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object SignedOut : DeleteUserState()
