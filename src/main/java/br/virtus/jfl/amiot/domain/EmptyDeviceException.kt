/*
 * Error with code 0 and message "empty device"; open for subclassing.
 */
package br.virtus.jfl.amiot.domain

open class EmptyDeviceException : BaseServiceException(0, "empty device")
