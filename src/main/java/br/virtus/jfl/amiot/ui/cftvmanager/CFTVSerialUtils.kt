/*
 * Returns an empty string for null or for serials under six characters, such as "abc12"; "abc123"
 * is kept.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

fun normalizeSerial(serial: String?): String {
    return when {
        serial?.length ?: 0 < 6 -> ""
        else -> serial ?: ""
    }
}
