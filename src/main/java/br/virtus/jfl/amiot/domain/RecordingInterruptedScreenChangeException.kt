/*
 * Single shared BaseServiceException with code 0; no rethrow override here.
 */
package br.virtus.jfl.amiot.domain

object RecordingInterruptedScreenChangeException : BaseServiceException(0, "")
