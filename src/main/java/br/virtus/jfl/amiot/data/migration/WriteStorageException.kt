package br.virtus.jfl.amiot.data.migration

/**
 * Service error with fixed code 10503 and a caller-supplied message.
 */
open class WriteStorageException(override val message: String) : BaseServiceException(10503, message)
