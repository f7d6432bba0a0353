package br.virtus.jfl.amiot.domain

/**
 * State of a wireless (fire) device of a zone; NOT_REGISTERED devices are left out of the lists.
 * The description is the text of the device's status chip.
 */
enum class FireDeviceStatus(val description: String) {
    NORMAL("Normal"),
    BLOCKED("Bloqueado"),
    IN_SHOOTING("Em disparo"),
    PROBLEM("Problema"),
    NOT_REGISTERED("Nao cadastrado")
}
