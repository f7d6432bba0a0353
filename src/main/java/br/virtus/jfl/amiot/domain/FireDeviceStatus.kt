package br.virtus.jfl.amiot.domain

/**
 * State of a wireless (fire) device of a zone; NOT_REGISTERED devices are left out of the lists.
 */
enum class FireDeviceStatus {
    NORMAL,
    NOT_REGISTERED
}
