package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.R

/**
 * State of a wireless (fire) device of a zone; NOT_REGISTERED devices are left out of the lists.
 * The description is the text of the device's status chip, from the app's strings.
 */
enum class FireDeviceStatus(val descriptionCode: Int) {
    NORMAL(R.string.status_normal),
    BLOCKED(R.string.status_blocked),
    IN_SHOOTING(R.string.status_triggered),
    PROBLEM(R.string.status_problem),
    NOT_REGISTERED(R.string.status_not_registered)
}
