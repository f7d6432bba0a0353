package br.virtus.jfl.amiot.domain

/**
 * Single shared exception instance carrying code 511 and a name-in-use message.
 */
object HomeDeviceNameInUseException : BaseServiceException(511, "Name is already in use!")
