/*
 * General failure state; fetchCompany posts it right after FetchFailed.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object GenericError : DeleteUserState()
