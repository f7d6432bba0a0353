/*
 * Shared singleton error with code 404, the same code FileNotFoundException uses.
 */
package br.virtus.jfl.amiot.data.migration

object DeviceNetworkException : BaseServiceException(404, "network exception")
