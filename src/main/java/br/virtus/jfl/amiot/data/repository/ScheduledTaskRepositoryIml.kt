/*
 * Passes scheduled-task requests to ScheduledTaskDataSource. fetchTasks turns any Exception into
 * FResult.Failure, while removal and update return nothing and let exceptions propagate to the
 * caller.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.ScheduledTaskDataSource
import br.virtus.jfl.amiot.domain.ScheduledTask

class ScheduledTaskRepositoryIml(private val dataSource: ScheduledTaskDataSource) :
    ScheduledTaskRepository {

    companion object {
        const val TAG = "ScheduledTaskRepositoryIml"
    }

    override suspend fun fetchTasks(serial: String): FResult<List<ScheduledTask>> {
        return try {
            FResult.Success(dataSource.fetchScheduledTaskBySerial(serial))
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

    override suspend fun removeTask(tasks: Array<ScheduledTask>) {
        // The array is spread into varargs, so every task goes in a single data source call.
        dataSource.removeScheduledTasks(*tasks)
    }

    override suspend fun updateTask(task: ScheduledTask) {
        dataSource.updateScheduledTasks(task)
    }
}
