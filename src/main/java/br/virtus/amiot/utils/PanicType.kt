/*
 * Gives each panic or alarm action a one-byte code; some actions share codes.
 */
package br.virtus.amiot.utils

enum class PanicType(val code: Byte) {
    PANIC(0x01),
    LOUD_PANIC(0x02),
    MEDIC_EMERGENCY_PANIC(0x03),
    FIRE_PANIC(0x04),
    STOP(0x5F),
    GENERAL_ALARM(0x04),
    SILENCE_ALARM(0x5F),
    RESTART_SYSTEM(0x8F.toByte());
}
