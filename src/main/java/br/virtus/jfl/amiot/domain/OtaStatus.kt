/*
 * Maps a raw byte to an update state: 0x04 through 0x07 select the four update kinds, and any
 * other byte, zero included, gives UP_TO_DATE.
 */
package br.virtus.jfl.amiot.domain

enum class OtaStatus{ UP_TO_DATE, EQUIP_MINOR_UPDATE, EQUIP_MAJOR_UPDATE, MODULE_MINOR_UPDATE, MODULE_MAJOR_UPDATE}

fun Byte.toOtaStatusByte(): OtaStatus {
    return when (this) {
        0x04.toByte() -> OtaStatus.EQUIP_MINOR_UPDATE
        0x05.toByte() -> OtaStatus.EQUIP_MAJOR_UPDATE
        0x06.toByte() -> OtaStatus.MODULE_MINOR_UPDATE
        0x07.toByte() -> OtaStatus.MODULE_MAJOR_UPDATE
        else -> OtaStatus.UP_TO_DATE
    }
}
