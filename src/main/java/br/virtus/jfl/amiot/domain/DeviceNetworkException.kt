/*
 * Single shared instance carrying code 404 and the message "network exception".
 */
package br.virtus.jfl.amiot.domain

object DeviceNetworkException : BaseServiceException(404, "network exception")
