/*
 * Holder whose get() returns the one AuthenticationService given to its constructor, never a new
 * instance.
 */
package br.virtus.jfl.amiot.data.service

class AuthenticationServiceHolderImpl(
    private val authenticationService: AuthenticationService
) : AuthenticationServiceHolder {

    override fun get(): AuthenticationService = authenticationService
}
