package br.virtus.jfl.amiot.domain

/**
 * State of a zone as the last status frame reported it. DISABLED zones are hidden. The description
 * is the text of the zone's status chip.
 */
enum class ZoneStatus(val description: String) {
    DISABLED("Desabilitada"),
    PARTIALLY_DISABLED("Parcialmente desabilitada"),
    NORMAL("Normal"),
    CLOSED("Fechada"),
    OPENED("Aberta"),
    OPENED_TAMPER("Aberta tamper"),
    INHIBITED("Inibida"),
    IN_ALARM("Em alarme"),
    IN_SHOOTING("Em disparo"),
    IN_SHORT_CIRCUIT("Em curto"),
    IN_TEST("Em teste"),
    LOW_BATTERY("Bateria baixa"),
    NO_SIGNAL("Sem sinal"),
    PROBLEM("Problema")
}
