/*
 * Mutable holiday record with an id, name, date text and serial, whose toString omits the id.
 */
package br.virtus.jfl.amiot.domain

data class Holiday(
    var id: Int = 0,
    var name: Entities? = null,
    var date: String = "",
    var soltaVoSerial: String = ""
) {
    override fun toString(): String {
        return "Holiday(name='$name', date='$date', soltaVoSerial='$soltaVoSerial')"
    }
}
