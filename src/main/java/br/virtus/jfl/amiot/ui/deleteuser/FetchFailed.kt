/*
 * Posted when the company fetch fails for a reason other than a missing company.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object FetchFailed : DeleteUserState()
