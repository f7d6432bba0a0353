package br.virtus.jfl.amiot.data.migration

/**
 * Singleton with code 0 and an empty message; only its type separates it from the background
 * variant.
 */
object RecordingInterruptedRotationException : BaseServiceException(0, "")
