/*
 * Builds one Room database named jflDB holding scheduled tasks, home devices and holidays, and
 * hands out their DAOs. getAppDataBase creates it on the first call and returns the same instance
 * afterwards; destroyDataBase drops that reference so the next call builds a new one.
 */
package br.virtus.jfl.amiot.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.ScheduledTask

@Database(
    entities = [ScheduledTask::class, HomeDevice::class, Holiday::class],
    version = 2
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null
        fun getAppDataBase(context: Context): AppDatabase{
            // Double-checked locking: the outer check skips the lock once built, and the inner one
            // stops two threads that both saw null from building two databases; @Volatile makes
            // the write visible to both.
            if(INSTANCE == null){
                synchronized(AppDatabase::class.java){
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "jflDB"
                    )
                        .addMigrations(MIGRATION_1_2)
                        .build()
                }
            }
            return INSTANCE!!
        }
       /**
        * Registering this lets Room open a version-1 file at version 2 without failing for a
        * missing migration.
        */
       private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Nothing to change from version 1 to 2
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        fun destroyDataBase(){
            INSTANCE = null
        }
    }
    abstract fun scheduledTaskDao(): ScheduledTaskDao
    abstract fun holidayDao(): HolidayDao
    abstract fun homeActionDeviceDao(): HomeActionDeviceDao
}
