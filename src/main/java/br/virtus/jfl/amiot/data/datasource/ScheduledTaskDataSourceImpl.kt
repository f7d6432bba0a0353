/*
 * Implements ScheduledTaskDataSource by handing each call straight to ScheduledTaskDao. None of
 * its methods suspend, so callers decide which thread they run on.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.ScheduledTaskDao
import br.virtus.jfl.amiot.domain.ScheduledTask

class ScheduledTaskDataSourceImpl(
    private val scheduledTaskDao: ScheduledTaskDao
) : ScheduledTaskDataSource {
    override fun fetchScheduledTaskBySerial(serial: String): List<ScheduledTask> {
        return scheduledTaskDao.getBySerial(serial)
    }

    override fun removeScheduledTasks(vararg scheduledTask: ScheduledTask) {
        // Spreads the vararg so the DAO receives the same tasks as separate arguments.
        scheduledTaskDao.delete(*scheduledTask)
    }

    override fun updateScheduledTasks(scheduledTask: ScheduledTask) {
        scheduledTaskDao.update(scheduledTask)
    }

}
