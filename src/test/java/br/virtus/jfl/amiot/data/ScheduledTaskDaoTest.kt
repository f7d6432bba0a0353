/*
 * Checks the scheduled-task DAO against a Room database built in the Robolectric test application.
 * Two tasks with different station serials are inserted. The S1 task is then read back, changed
 * and deleted, and the S2 task is checked to survive. Main-thread queries are allowed so every DAO
 * call runs synchronously inside the test.
 */
package br.virtus.jfl.amiot.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.TaskCommandType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Scheduled tasks of a station are kept in the app's Room database, per station serial. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduledTaskDaoTest {
    @Test
    fun storesUpdatesAndDeletesTheTasksOfOneStation() {
        val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "jflDB")
            .allowMainThreadQueries().build()
        val dao = db.scheduledTaskDao()
        dao.insertAll(
            ScheduledTask(name = Entities.TASK_1, monday = true, type = TaskCommandType.ARM, time = "07:30", soltaVoSerial = "S1"),
            ScheduledTask(name = Entities.TASK_2, type = TaskCommandType.DISARM, time = "18:00", soltaVoSerial = "S2")
        )

        // single() throws unless exactly one row matches, so this also proves the S2 task is not
        // returned for serial S1.
        val stored = dao.getBySerial("S1").single()
        assertEquals(TaskCommandType.ARM, stored.type)
        assertEquals("07:30", stored.time)

        // copy() keeps the primary key of the stored row, so update rewrites that row instead of
        // adding a second one for S1.
        dao.update(stored.copy(time = "08:00"))
        assertEquals("08:00", dao.getBySerial("S1").single().time)

        dao.delete(dao.getBySerial("S1").single())
        assertEquals(0, dao.getBySerial("S1").size)
        // After the S1 delete, S2 still has its one row, so the delete removed only the entity
        // passed to it.
        assertEquals(1, dao.getBySerial("S2").size)
        db.close()
    }
}
