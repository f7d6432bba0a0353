/*
 * Contract for loading scheduled tasks by serial as FResult, and for removing or updating tasks.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.ScheduledTask

interface ScheduledTaskRepository {
    suspend fun fetchTasks(serial: String): FResult<List<ScheduledTask>>
    suspend fun removeTask(tasks: Array<ScheduledTask>)
    suspend fun updateTask(task: ScheduledTask)
}
