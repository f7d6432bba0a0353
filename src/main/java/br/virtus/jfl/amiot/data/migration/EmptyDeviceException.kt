/*
 * Service error with code 0, a code several other errors share.
 */
package br.virtus.jfl.amiot.data.migration

open class EmptyDeviceException : BaseServiceException(0, "empty device")
