package br.virtus.jfl.amiot.data.migration

/**
 * Shared singleton error with code 0 and an empty message.
 */
object InvalidArgumentException : BaseServiceException(0, "")
