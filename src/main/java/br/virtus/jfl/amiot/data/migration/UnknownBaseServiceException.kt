package br.virtus.jfl.amiot.data.migration

/**
 * Service error with fixed code 75; rethrow throws a new instance of this type.
 */
open class UnknownBaseServiceException : BaseServiceException(75, "unknown error") {

    override fun rethrow() {
        throw UnknownBaseServiceException()
    }
}
