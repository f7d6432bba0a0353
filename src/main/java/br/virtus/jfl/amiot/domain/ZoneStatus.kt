package br.virtus.jfl.amiot.domain

/**
 * State of a zone as the last status frame reported it. DISABLED zones are hidden.
 */
enum class ZoneStatus {
    DISABLED,
    PARTIALLY_DISABLED,
    NORMAL,
    CLOSED,
    OPENED,
    OPENED_TAMPER,
    INHIBITED,
    IN_ALARM,
    IN_SHOOTING,
    IN_SHORT_CIRCUIT,
    IN_TEST,
    LOW_BATTERY,
    NO_SIGNAL,
    PROBLEM
}
