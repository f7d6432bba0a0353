package br.virtus.jfl.amiot.data.migration

/**
 * Service error with a caller-chosen code and message; it inherits the base rethrow.
 */
open class VideoRecordException(code: Int, override val message: String) : BaseServiceException(code, message)
