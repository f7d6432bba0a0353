package br.virtus.jfl.amiot.data.migration

/**
 * Parent of the unbind errors; rethrow throws a new UnbindException with the same code and
 * message.
 */
open class UnbindException(code: Int, message: String) : BaseServiceException(code, message) {

    override fun rethrow() {
        throw UnbindException(code, message)
    }
}
