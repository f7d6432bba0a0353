/*
 * Declares one shared exception object, so every reference throws the same instance.
 */
package br.virtus.jfl.amiot.domain

object InvalidArgumentException : BaseServiceException(0, "")
