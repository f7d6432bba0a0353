/*
 * Declares lookup by serial, bulk removal and single update for scheduled tasks, all as blocking
 * calls that are not suspend functions.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.domain.ScheduledTask

interface ScheduledTaskDataSource {
    fun fetchScheduledTaskBySerial(serial: String): List<ScheduledTask>

    fun removeScheduledTasks(vararg scheduledTask: ScheduledTask)

    fun updateScheduledTasks(scheduledTask: ScheduledTask)
}
