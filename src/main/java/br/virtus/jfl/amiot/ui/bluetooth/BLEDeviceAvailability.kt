/*
 * Two availability values, each with an integer code, referenced by BLEDeviceStatus.
 */
package br.virtus.jfl.amiot.ui.bluetooth

enum class BLEDeviceAvailability(val code: Int) {
    AVALIABLE(101),
    NOT_AVALIABLE(102)
}
