/*
 * Open error that always uses code 10503; the caller gives only the message.
 */
package br.virtus.jfl.amiot.domain

open class WriteStorageException(override val message: String) :
    BaseServiceException(10503, message)
