/*
 * Open service error. Its rethrow throws a new UnbindException with the same code and message,
 * even when called on a subclass.
 */
package br.virtus.jfl.amiot.domain

open class UnbindException(code: Int, message: String) :
    BaseServiceException(code, message) {
    override fun rethrow() {
        throw UnbindException(code, message)
    }

}
