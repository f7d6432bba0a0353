/*
 * Nests the Panic enum, whose eight entries each wrap the PanicType of the same name, so a caller
 * turns a chosen entry into its PanicType through type.
 */
package br.virtus.amiot.utils

/**
 * Commands a screen sends to the connected station.
 */
sealed class AlarmSystemCommand {

    enum class Panic(val type: PanicType)  {
        PANIC(PanicType.PANIC),
        LOUD_PANIC(PanicType.LOUD_PANIC),
        MEDIC_EMERGENCY_PANIC(PanicType.MEDIC_EMERGENCY_PANIC),
        FIRE_PANIC(PanicType.FIRE_PANIC),
        STOP(PanicType.STOP),
        GENERAL_ALARM(PanicType.GENERAL_ALARM),
        SILENCE_ALARM(PanicType.SILENCE_ALARM),
        RESTART_SYSTEM(PanicType.RESTART_SYSTEM)
    }
}
