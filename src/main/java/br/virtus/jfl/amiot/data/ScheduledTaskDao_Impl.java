/*
 * Implements the scheduled-task DAO on a Room database. Inserts, deletes and updates go through
 * three statement adapters built once in the constructor, and a serial lookup maps cursor rows
 * back into ScheduledTask objects. Each write method wraps its adapter call in a transaction of
 * its own, so a batch either commits whole or rolls back when a bind or statement throws. The
 * insert and update adapters bind the same thirteen columns in the same order, turning names and
 * command types into strings through one shared Converters instance and storing day flags as 1 or
 * 0.
 */
package br.virtus.jfl.amiot.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import br.virtus.jfl.amiot.domain.Converters;
import br.virtus.jfl.amiot.domain.Entities;
import br.virtus.jfl.amiot.domain.ScheduledTask;
import br.virtus.jfl.amiot.domain.TaskCommandType;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScheduledTaskDao_Impl implements ScheduledTaskDao {
  /**
   * Database that every adapter and query runs against; its begin and end calls bracket each
   * write.
   */
  public final RoomDatabase __db;

  /**
   * Single converter instance shared by both bind methods and the read path, so names and command
   * types are written and read with the same mapping.
   */
  public final Converters __converters = new Converters();

  public final EntityInsertionAdapter<ScheduledTask> __insertionAdapterOfScheduledTask;

  public final DeletionAdapter __deletionAdapterOfScheduledTask;

  public final EntityDeletionOrUpdateAdapter<ScheduledTask> __updateAdapterOfScheduledTask;

  public ScheduledTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduledTask = new EntityInsertionAdapter<ScheduledTask>(__db) {
      @Override
      public String createQuery() {
        // Insert replaces any row that has the same id. nullif turns an id of 0 into NULL, and for
        // an integer primary key SQLite then assigns a fresh id, so a task built with id 0 is
        // added as new.
        return "INSERT OR REPLACE INTO `scheduled_task` (`id`,`name`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`sunday`,`holiday`,`type`,`time`,`alarm_station_serial`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledTask value) {
        // Parameter 1 is the id that nullif checks; the other twelve follow the column list above
        // in order.
        stmt.bindLong(1, value.getId());
        final String _tmp = __converters.fromEntities(value.getName());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The day flags and the holiday flag are stored as 1 for true and 0 for false; the read
        // path treats any nonzero value as true.
        final int _tmp_1 = value.getMonday() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2 = value.getTuesday() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3 = value.getWednesday() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4 = value.getThursday() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5 = value.getFriday() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6 = value.getSaturday() ? 1 : 0;
        stmt.bindLong(8, _tmp_6);
        final int _tmp_7 = value.getSunday() ? 1 : 0;
        stmt.bindLong(9, _tmp_7);
        final int _tmp_8 = value.getHoliday() ? 1 : 0;
        stmt.bindLong(10, _tmp_8);
        // A null converted type, time or serial is bound as SQL NULL, because bindString rejects
        // null.
        final String _tmp_9 = __converters.fromTaskCommandType(value.getType());
        if (_tmp_9 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_9);
        }
        if (value.getTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTime());
        }
        if (value.getSoltaVoSerial() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSoltaVoSerial());
        }
      }
    };
    // Deletion binds only the id, so the other fields of the tasks passed in play no part.
    this.__deletionAdapterOfScheduledTask = new DeletionAdapter(__db);
    this.__updateAdapterOfScheduledTask = new EntityDeletionOrUpdateAdapter<ScheduledTask>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including id, on the row whose id matches; OR ABORT makes a
        // constraint conflict fail the statement and throw instead of skipping it or replacing a
        // row.
        return "UPDATE OR ABORT `scheduled_task` SET `id` = ?,`name` = ?,`monday` = ?,`tuesday` = ?,`wednesday` = ?,`thursday` = ?,`friday` = ?,`saturday` = ?,`sunday` = ?,`holiday` = ?,`type` = ?,`time` = ?,`alarm_station_serial` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledTask value) {
        stmt.bindLong(1, value.getId());
        final String _tmp = __converters.fromEntities(value.getName());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1 = value.getMonday() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2 = value.getTuesday() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3 = value.getWednesday() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4 = value.getThursday() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5 = value.getFriday() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6 = value.getSaturday() ? 1 : 0;
        stmt.bindLong(8, _tmp_6);
        final int _tmp_7 = value.getSunday() ? 1 : 0;
        stmt.bindLong(9, _tmp_7);
        final int _tmp_8 = value.getHoliday() ? 1 : 0;
        stmt.bindLong(10, _tmp_8);
        final String _tmp_9 = __converters.fromTaskCommandType(value.getType());
        if (_tmp_9 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_9);
        }
        if (value.getTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTime());
        }
        if (value.getSoltaVoSerial() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSoltaVoSerial());
        }
        // Parameter 14 is the WHERE id and the same value as parameter 1, so the row keeps its id;
        // a task whose id is in no row updates nothing.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  /**
   * Empty because nothing outside has to supply a converter: Converters is created here directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(ScheduledTask... tasks) {
    // Room check that throws when this blocking call is made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All tasks go through one insert statement; an exception here skips
      // setTransactionSuccessful, so endTransaction rolls back every row inserted so far.
      __insertionAdapterOfScheduledTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ScheduledTask... tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each task by id; a task whose id matches no row changes nothing and raises no
      // error.
      __deletionAdapterOfScheduledTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<ScheduledTask> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total number of rows changed across the list, which is smaller than the list size when
      // some ids are absent.
      final int _tmpResult = __updateAdapterOfScheduledTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ScheduledTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so the caller cannot tell whether a row
      // with this id existed.
      __updateAdapterOfScheduledTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ScheduledTask> getBySerial(final String serial) {
    final Converters __converters = this.__converters;
    // The serial is matched by exact equality. A null serial binds NULL, which matches no row, so
    // the list comes back empty.
    final String _sql = "SELECT * FROM scheduled_task WHERE alarm_station_serial = ?";
    // Statement taken from Room's shared pool with one argument slot; it goes back to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (serial == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serial);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column indexes are looked up by name once, before the loop, and reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndex(_cursor, "monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndex(_cursor, "tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndex(_cursor, "wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndex(_cursor, "thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndex(_cursor, "friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndex(_cursor, "saturday");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndex(_cursor, "sunday");
      final int _cursorIndexOfHoliday = CursorUtil.getColumnIndex(_cursor, "holiday");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "time");
      final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndex(_cursor, "alarm_station_serial");
      // Sized from the row count, so the list does not need to grow while rows are read.
      final List<ScheduledTask> _result = new ArrayList<ScheduledTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Entities _tmpName;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfName);
        }
        // A NULL name column reaches the converter as null, and the converter's result for null
        // becomes the task's name.
        _tmpName = __converters.toEntities(_tmp);
        final boolean _tmpMonday;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMonday);
        // Any nonzero value reads as true, so the 1 written by the adapters comes back as true.
        _tmpMonday = _tmp_1 != 0;
        final boolean _tmpTuesday;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTuesday);
        _tmpTuesday = _tmp_2 != 0;
        final boolean _tmpWednesday;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWednesday);
        _tmpWednesday = _tmp_3 != 0;
        final boolean _tmpThursday;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfThursday);
        _tmpThursday = _tmp_4 != 0;
        final boolean _tmpFriday;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFriday);
        _tmpFriday = _tmp_5 != 0;
        final boolean _tmpSaturday;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSaturday);
        _tmpSaturday = _tmp_6 != 0;
        final boolean _tmpSunday;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSunday);
        _tmpSunday = _tmp_7 != 0;
        final boolean _tmpHoliday;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHoliday);
        _tmpHoliday = _tmp_8 != 0;
        final TaskCommandType _tmpType;
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfType);
        }
        // The type column goes through the same converter pair used by the bind methods, with NULL
        // passed on as null.
        _tmpType = __converters.toTaskCommandType(_tmp_9);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final String _tmpSoltaVoSerial;
        if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
          _tmpSoltaVoSerial = null;
        } else {
          _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
        }
        // Arguments follow the constructor order, which matches the column order the adapters
        // write.
        _result.add(new ScheduledTask(_tmpId,_tmpName,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpSunday,_tmpHoliday,_tmpType,_tmpTime,_tmpSoltaVoSerial));
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the statement even when a column read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
