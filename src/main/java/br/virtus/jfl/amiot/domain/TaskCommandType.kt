package br.virtus.jfl.amiot.domain

/**
 * The first match in list order wins; an unknown byte or an empty list yields DISABLED.
 */
fun getCommandType(byte: Byte, tasks: List<TaskCommandType>): TaskCommandType {
    for (t in tasks) {
        if (t.byte == byte) return t
    }
    return TaskCommandType.DISABLED
}

/**
 * Command a scheduled task runs, with the byte the panel stores for it.
 */
enum class TaskCommandType(val byte: Byte, val defaultName: String) {
    DISABLED(0x00, "Desabilitada"),
    ARM(0x01, "Armar"),
    DISARM(0x02, "Desarmar"),
    ARM_STAY(0x03, "Armar Stay"),
    PGM_ON(0x04, "Ligar PGM"),
    PGM_OFF(0x05, "Desligar PGM")
}
