/*
 * Code-0 BaseServiceException singleton, so every throw shares the same object.
 */
package br.virtus.jfl.amiot.domain

object RecordingInterruptedRotationException : BaseServiceException(0, "")
