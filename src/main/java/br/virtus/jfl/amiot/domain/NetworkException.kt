package br.virtus.jfl.amiot.domain

/**
 * Exception used to represent errors on Network services
 */
internal object NetworkException : BaseServiceException(77,"network error")
