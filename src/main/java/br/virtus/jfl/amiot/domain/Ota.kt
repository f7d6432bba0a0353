/*
 * Holds an Ota version and status; an update is mandatory only for the two major statuses, and
 * visible unless the status is up to date.
 */
package br.virtus.jfl.amiot.domain

class Ota : Comparable<Ota> {
    var version: String = "0"
    var status: OtaStatus = OtaStatus.UP_TO_DATE
    override fun compareTo(other: Ota): Int {
        return 0
    }

    fun isMandatory(): Boolean {
        return listOf(OtaStatus.EQUIP_MAJOR_UPDATE, OtaStatus.MODULE_MAJOR_UPDATE).contains(status)
    }

    fun isVisible(): Boolean {
        return status != OtaStatus.UP_TO_DATE
    }
}
