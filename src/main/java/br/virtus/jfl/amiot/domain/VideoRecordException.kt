/*
 * Open error with a caller-chosen code; message is kept as a non-null String.
 */
package br.virtus.jfl.amiot.domain

open class VideoRecordException(code: Int, override val message: String) :
    BaseServiceException(code, message)
