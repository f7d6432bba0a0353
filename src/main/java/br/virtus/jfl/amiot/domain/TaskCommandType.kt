package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R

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
 * Command a scheduled task runs, with the byte the panel stores for it; its name is from the app's strings.
 */
enum class TaskCommandType(val byte: Byte, private val text: Int) {
    DISABLED(0x00, R.string.status_disabled),
    ARM(0x01, R.string.arm),
    DISARM(0x02, R.string.disarm),
    ARM_STAY(0x03, R.string.arm_stay),
    PGM_ON(0x04, R.string.task_pgm_on),
    PGM_OFF(0x05, R.string.task_pgm_off);

    val defaultName: String get() = AMApplication.getAppContext().getString(text)
}
