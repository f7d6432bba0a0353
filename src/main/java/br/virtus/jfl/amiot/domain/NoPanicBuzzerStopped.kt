package br.virtus.jfl.amiot.domain

/**
 * This object represents the panic status with no panic and the buzzer stopped.
 */
internal object NoPanicBuzzerStopped : PanicStatus(0)
