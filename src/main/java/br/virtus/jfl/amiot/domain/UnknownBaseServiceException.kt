/*
 * Fixed code 75; rethrow throws a fresh instance, not this one.
 */
package br.virtus.jfl.amiot.domain

open class UnknownBaseServiceException : BaseServiceException(75, "unknown error") {
    override fun rethrow() {
        throw UnknownBaseServiceException()
    }
}
