/*
 * Singleton BaseServiceException with code 0; each throw reuses this one object.
 */
package br.virtus.jfl.amiot.domain

object RecordingInterruptedBackgroundException : BaseServiceException(0, "")
