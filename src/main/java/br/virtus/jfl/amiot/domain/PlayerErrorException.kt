/*
 * Exception type pairing a numeric code with a required message.
 */
package br.virtus.jfl.amiot.domain

open class PlayerErrorException(code: Int, override val message: String) : BaseServiceException(code, message)
