/*
 * Supplies an AuthenticationService through get(), so callers depend on the holder.
 */
package br.virtus.jfl.amiot.data.service

interface AuthenticationServiceHolder {

    fun get(): AuthenticationService
}
