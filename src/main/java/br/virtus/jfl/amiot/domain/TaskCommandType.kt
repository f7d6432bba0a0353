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
