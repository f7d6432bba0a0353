package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.R

/**
 * State of a zone as the last status frame reported it. DISABLED zones are hidden. The description
 * is the text of the zone's status chip, from the app's strings.
 */
enum class ZoneStatus(val descriptionCode: Int) {
    DISABLED(R.string.status_disabled),
    PARTIALLY_DISABLED(R.string.status_partially_disabled),
    NORMAL(R.string.status_normal),
    CLOSED(R.string.status_closed),
    OPENED(R.string.status_open),
    OPENED_TAMPER(R.string.status_open_tamper),
    INHIBITED(R.string.status_inhibited),
    IN_ALARM(R.string.status_in_alarm),
    IN_SHOOTING(R.string.status_triggered),
    IN_SHORT_CIRCUIT(R.string.status_short_circuit),
    IN_TEST(R.string.status_in_test),
    LOW_BATTERY(R.string.status_low_battery),
    NO_SIGNAL(R.string.status_no_signal),
    PROBLEM(R.string.status_problem)
}
