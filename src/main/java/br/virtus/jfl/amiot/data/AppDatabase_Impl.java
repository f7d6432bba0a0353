/*
 * Provides the Room database for three tables, home_action_device, holiday and scheduled_task, by
 * building an open helper whose delegate creates, drops, validates and opens the schema at version
 * 2. Room calls createOpenHelper and createInvalidationTracker when it initialises the database.
 * The table names are repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a schema change has to touch all five. The DAO
 * accessors each build one implementation per database instance on first use and cache it in a
 * volatile field. No auto-migrations or migration specs are declared.
 */
package br.virtus.jfl.amiot.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances stay null until their accessor is first called. They are volatile so
     * that the unlocked first read in each accessor sees a fully constructed object published by
     * another thread.
     */
    public volatile HolidayDao_Impl _holidayDao;
    public volatile HomeActionDeviceDao_Impl _homeActionDeviceDao;
    public volatile ScheduledTaskDao_Impl _scheduledTaskDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version. The two strings after the delegate are the identity hash
        // and a legacy hash, which RoomOpenHelper compares on open against the value stored in
        // room_master_table.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // IF NOT EXISTS turns rerunning these statements into a no-op for tables already
                // present. Each column's type and NOT NULL flag here must match the TableInfo
                // built in onValidateSchema, or validation fails on the next open.
                database.execSQL("CREATE TABLE IF NOT EXISTS `home_action_device` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, `sort_key` TEXT NOT NULL, `alarm_station_serial` TEXT NOT NULL, `device_entity_code` TEXT NOT NULL, `alarm_station_model` TEXT NOT NULL, `iot_topic_request` TEXT NOT NULL, `activate_command` TEXT NOT NULL, `deactivate_command` TEXT NOT NULL, `open_command` TEXT NOT NULL, `open_percent_command` TEXT NOT NULL, `stop_command` TEXT NOT NULL, `close_command` TEXT NOT NULL, `alarm_system_key` TEXT NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `holiday` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `date` TEXT NOT NULL, `alarm_station_serial` TEXT NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `holiday` INTEGER NOT NULL, `type` TEXT NOT NULL, `time` TEXT NOT NULL, `alarm_station_serial` TEXT NOT NULL)");
                // room_master_table holds a single row, id 42, with the identity hash. INSERT OR
                // REPLACE overwrites that row rather than adding another. The value must equal the
                // hash passed to RoomOpenHelper, or later opens fail the identity check.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5af9263eba6b97f6150ec8a8a6bddb5a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Runs when the database is rebuilt instead of migrated. It drops only the three
                // entity tables and leaves room_master_table for createAllTables to overwrite.
                database.execSQL("DROP TABLE IF EXISTS `home_action_device`");
                database.execSQL("DROP TABLE IF EXISTS `holiday`");
                database.execSQL("DROP TABLE IF EXISTS `scheduled_task`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase database) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The connection is stored on the base class before the invalidation tracker is
                // initialised, so the tracker's setup runs against this same opened database.
                mDatabase = database;
                internalInitInvalidationTracker(database);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase database) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // Removes FTS sync triggers before any migration step, as RoomOpenHelper expects
                // of the delegate.
                DBUtil.dropFtsSyncTriggers(database);
            }

            // Builds the expected TableInfo for each table and compares it with TableInfo.read
            // from the open database. Tables are checked in the order home_action_device, holiday,
            // scheduled_task, and the first mismatch returns an invalid result whose message shows
            // the expected and found layouts. In each Column the arguments are name, type,
            // notNull, primary-key position, default value and origin. For example, uid is
            // INTEGER, not null, and first in the primary key (1), while holiday.name is nullable
            // because its CREATE statement has no NOT NULL.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                final HashMap<String, TableInfo.Column> _columnsHomeActionDevice = new HashMap<String, TableInfo.Column>(15);
                _columnsHomeActionDevice.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsHomeActionDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("user_email", new TableInfo.Column("user_email", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("sort_key", new TableInfo.Column("sort_key", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("alarm_station_serial", new TableInfo.Column("alarm_station_serial", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("device_entity_code", new TableInfo.Column("device_entity_code", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("alarm_station_model", new TableInfo.Column("alarm_station_model", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("iot_topic_request", new TableInfo.Column("iot_topic_request", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("activate_command", new TableInfo.Column("activate_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("deactivate_command", new TableInfo.Column("deactivate_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("open_command", new TableInfo.Column("open_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("open_percent_command", new TableInfo.Column("open_percent_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("stop_command", new TableInfo.Column("stop_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("close_command", new TableInfo.Column("close_command", "TEXT", true, 0, null, 1));
                _columnsHomeActionDevice.put("alarm_system_key", new TableInfo.Column("alarm_system_key", "TEXT", true, 0, null, 1));
                // Empty foreign-key and index sets mean the on-disk table must have none either,
                // because equality compares these sets too.
                final HashSet _foreignKeysHomeActionDevice = new HashSet(0);
                final HashSet _indicesHomeActionDevice = new HashSet(0);
                final TableInfo _infoHomeActionDevice = new TableInfo("home_action_device", _columnsHomeActionDevice, _foreignKeysHomeActionDevice, _indicesHomeActionDevice);
                final TableInfo _existingHomeActionDevice = TableInfo.read(database, "home_action_device");
                if (!_infoHomeActionDevice.equals(_existingHomeActionDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "home_action_device(br.virtus.jfl.amiot.domain.HomeDevice).\n"
                            + " Expected:\n" + _infoHomeActionDevice + "\n"
                            + " Found:\n" + _existingHomeActionDevice);
                }
                final HashMap<String, TableInfo.Column> _columnsHoliday = new HashMap<String, TableInfo.Column>(4);
                _columnsHoliday.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHoliday.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsHoliday.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                _columnsHoliday.put("alarm_station_serial", new TableInfo.Column("alarm_station_serial", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysHoliday = new HashSet(0);
                final HashSet _indicesHoliday = new HashSet(0);
                final TableInfo _infoHoliday = new TableInfo("holiday", _columnsHoliday, _foreignKeysHoliday, _indicesHoliday);
                final TableInfo _existingHoliday = TableInfo.read(database, "holiday");
                if (!_infoHoliday.equals(_existingHoliday)) {
                    return new RoomOpenHelper.ValidationResult(false, "holiday(br.virtus.jfl.amiot.domain.Holiday).\n"
                            + " Expected:\n" + _infoHoliday + "\n"
                            + " Found:\n" + _existingHoliday);
                }
                final HashMap<String, TableInfo.Column> _columnsScheduledTask = new HashMap<String, TableInfo.Column>(13);
                _columnsScheduledTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsScheduledTask.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsScheduledTask.put("monday", new TableInfo.Column("monday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("tuesday", new TableInfo.Column("tuesday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("wednesday", new TableInfo.Column("wednesday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("thursday", new TableInfo.Column("thursday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("friday", new TableInfo.Column("friday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("saturday", new TableInfo.Column("saturday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("sunday", new TableInfo.Column("sunday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("holiday", new TableInfo.Column("holiday", "INTEGER", true, 0, null, 1));
                _columnsScheduledTask.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsScheduledTask.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                _columnsScheduledTask.put("alarm_station_serial", new TableInfo.Column("alarm_station_serial", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysScheduledTask = new HashSet(0);
                final HashSet _indicesScheduledTask = new HashSet(0);
                final TableInfo _infoScheduledTask = new TableInfo("scheduled_task", _columnsScheduledTask, _foreignKeysScheduledTask, _indicesScheduledTask);
                final TableInfo _existingScheduledTask = TableInfo.read(database, "scheduled_task");
                if (!_infoScheduledTask.equals(_existingScheduledTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "scheduled_task(br.virtus.jfl.amiot.domain.ScheduledTask).\n"
                            + " Expected:\n" + _infoScheduledTask + "\n"
                            + " Found:\n" + _existingScheduledTask);
                }
                // Only reached when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5af9263eba6b97f6150ec8a8a6bddb5a", "f4cb0d30bff06e7388db4c1ea4228398");
        // FrameworkSQLiteOpenHelper needs a context to locate the database file, so a missing
        // context fails here before any file is opened.
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        ((FrameworkSQLiteOpenHelperFactory)configuration.sqliteOpenHelperFactory).getClass();
        return new FrameworkSQLiteOpenHelper(_context, configuration.name, helper, false, false);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, the tracker observes exactly the three table names
        // passed below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "home_action_device","holiday","scheduled_task");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread. The three deletes share one transaction, so a failure
        // in any of them skips setTransactionSuccessful and rolls back all three. The checkpoint
        // and VACUUM run in finally, after the transaction ends, even when a delete failed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `home_action_device`");
            _db.execSQL("DELETE FROM `holiday`");
            _db.execSQL("DELETE FROM `scheduled_task`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller already holds an outer
            // transaction, endTransaction leaves it open and this check skips the VACUUM.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation declares, so Room can
        // check that every required converter was supplied to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(HomeActionDeviceDao.class, HomeActionDeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(HolidayDao.class, HolidayDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ScheduledTaskDao.class, ScheduledTaskDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist for this schema.
        return Arrays.asList();
    }

    @Override
    public HolidayDao holidayDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second null check under the lock stops two threads from each creating an instance.
        if (_holidayDao != null) {
            return _holidayDao;
        } else {
            synchronized(this) {
                if(_holidayDao == null) {
                    _holidayDao = new HolidayDao_Impl(this);
                }
                return _holidayDao;
            }
        }
    }

    @Override
    public HomeActionDeviceDao homeActionDeviceDao() {
        // Same lazy, locked creation as holidayDao, for the home-action-device DAO.
        if (_homeActionDeviceDao != null) {
            return _homeActionDeviceDao;
        } else {
            synchronized(this) {
                if(_homeActionDeviceDao == null) {
                    _homeActionDeviceDao = new HomeActionDeviceDao_Impl(this);
                }
                return _homeActionDeviceDao;
            }
        }
    }

    @Override
    public ScheduledTaskDao scheduledTaskDao() {
        // Same lazy, locked creation as holidayDao, for the scheduled-task DAO.
        if (_scheduledTaskDao != null) {
            return _scheduledTaskDao;
        } else {
            synchronized(this) {
                if(_scheduledTaskDao == null) {
                    _scheduledTaskDao = new ScheduledTaskDao_Impl(this);
                }
                return _scheduledTaskDao;
            }
        }
    }
}
