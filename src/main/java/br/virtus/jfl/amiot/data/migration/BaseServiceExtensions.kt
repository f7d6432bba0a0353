/*
 * Reports whether a service error has code 20002, the code DeviceNotFound uses.
 */
@file:JvmName("BaseServiceExceptionKt")

package br.virtus.jfl.amiot.data.migration

fun BaseServiceException.isDeviceNotFound(): Boolean = code == 20002
