package br.virtus.jfl.amiot.data.migration

/**
 * Singleton with code 0 and an empty message, so only its type identifies it.
 */
object RecordingInterruptedBackgroundException : BaseServiceException(0, "")
