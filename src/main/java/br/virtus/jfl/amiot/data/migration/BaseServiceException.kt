/*
 * Concrete service error; its rethrow throws a new plain BaseServiceException with the same code
 * and message.
 */
package br.virtus.jfl.amiot.data.migration

open class BaseServiceException(code: Int, override val message: String) : BaseException(code, message) {

    override fun rethrow() {
        throw BaseServiceException(code, message)
    }

    companion object
}
