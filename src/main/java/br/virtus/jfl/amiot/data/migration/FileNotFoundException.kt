package br.virtus.jfl.amiot.data.migration

/**
 * Shared singleton error with code 404, also used by DeviceNetworkException.
 */
object FileNotFoundException : BaseServiceException(404, "File not found")
