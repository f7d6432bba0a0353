/*
 * Success or failure of saving a station; the numeric code isn't stored.
 */
package br.virtus.jfl.amiot.ui.bluetooth

enum class StoreBleDeviceStatus(code: Int) {
    SUCESS(1),
    FAIL(0)
}
