/*
 * Code-503 singleton; rethrow turns it into a new UnbindException with the same code and message.
 */
package br.virtus.jfl.amiot.domain

object TimeoutException : BaseServiceException(503, "TimeoutException") {
    override fun rethrow() {
        throw UnbindException(code, message)
    }
}
