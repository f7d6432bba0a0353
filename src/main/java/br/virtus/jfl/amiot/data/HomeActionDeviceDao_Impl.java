/*
 * Stores HomeDevice objects in the home_action_device table through Room. Each row maps to a
 * HomeDevice with a long uid and fourteen text columns that are read as nullable strings. Writes
 * go through four helper statements that the constructor builds once and every call reuses: an
 * insert adapter, a delete adapter and an update adapter keyed on uid, and a statement that
 * updates only the name. Each write method runs in its own transaction on __db, and that
 * transaction commits only when the statement finishes without throwing. Each read binds its
 * arguments into a pooled RoomSQLiteQuery, maps the cursor column by column, and closes the cursor
 * and releases the query in finally.
 */
package br.virtus.jfl.amiot.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import br.virtus.jfl.amiot.domain.HomeDevice;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HomeActionDeviceDao_Impl implements HomeActionDeviceDao {
  /**
   * The one database that every statement, transaction and query in this class runs on.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused by insertAll; it holds the INSERT OR ABORT text and binds all fifteen
   * columns of a device.
   */
  public final InsertAdapter __insertAdapterOfHomeDevice;

  /**
   * Reused by delete; it binds only the uid of each device it is given.
   */
  public final DeleteAdapter __deleteAdapterOfHomeDevice;

  /**
   * Reused by both update overloads that take whole devices; it rewrites every column of the row
   * whose uid matches.
   */
  public final UpdateAdapter __updateAdapterOfHomeDevice;

  /**
   * Reused by update(String, long) to change only device_name for one uid.
   */
  public final UpdateNameStatement __updateNameStatement;

  /**
   * Every helper gets the same __db, so the statements they prepare run on that database and
   * inside the transactions the public methods open on it.
   */
  public HomeActionDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfHomeDevice = new InsertAdapter(__db);
    this.__deleteAdapterOfHomeDevice = new DeleteAdapter(__db);
    this.__updateAdapterOfHomeDevice = new UpdateAdapter(__db);
    this.__updateNameStatement = new UpdateNameStatement(__db);
  }

  /**
   * Returns an empty list because every column here is bound and read directly as a long or a
   * string, with no type converter in between.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts all the given devices in one transaction. setTransactionSuccessful is reached only
   * after the adapter has inserted every item. So if the second of three devices breaks a
   * constraint, INSERT OR ABORT throws, endTransaction rolls back the first insert as well, and
   * the exception reaches the caller. An empty array commits a transaction with no changes.
   */
  @Override
  public void insertAll(final HomeDevice... homeActionDevice) {
    // Room rejects this blocking call when it is made inside a suspending transaction, so the
    // check runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfHomeDevice.insert(homeActionDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each given device by uid alone, in one transaction, and discards the count of removed
   * rows that handleMultiple returns. A device whose uid matches no row is passed over without
   * error. A failure on any item rolls back the deletes already done in this call.
   */
  @Override
  public void delete(final HomeDevice... homeActionDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deleteAdapterOfHomeDevice.handleMultiple(homeActionDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the row whose uid equals the device's uid, in one transaction. If no
   * row has that uid, nothing changes, and no error is raised because the affected-row count is
   * ignored.
   */
  @Override
  public void update(final HomeDevice homeActionDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHomeDevice.handle(homeActionDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each device in the list by its uid and returns the number of rows changed.
   * handleMultiple runs the shared UPDATE once per item and adds up the affected rows. For a list
   * of three devices where one uid is missing from the table, the result is 2; an empty list
   * returns 0.
   */
  @Override
  public int update(final List<HomeDevice> homeActionDevice) {
    __db.assertNotSuspendingTransaction();
    // The result comes from a single call to handleMultiple inside the transaction. If that call
    // throws, the method throws and nothing is returned.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfHomeDevice.handleMultiple(homeActionDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  /**
   * Changes only device_name of the row with the given uid and leaves the other columns as they
   * are. A null name stores NULL, and a uid with no row changes nothing. The bind indexes follow
   * the query in UpdateNameStatement: 1 is the new name and 2 is the uid.
   */
  @Override
  public void update(final String deviceName, final long uid) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a new one if another caller is holding it,
    // so the statement must always be handed back through release.
    final SupportSQLiteStatement _stmt = __updateNameStatement.acquire();
    if (deviceName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceName);
    }
    _stmt.bindLong(2, uid);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the changed-row count, which this void method drops.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back through release only after endTransaction and inside finally, so it
      // is returned on failure as well as on success.
      __updateNameStatement.release(_stmt);
    }
  }

  /**
   * Returns every row whose user_email equals the given email, as a new list in the order SQLite
   * yields it, since the query has no ORDER BY. IN with a single placeholder acts as equality. A
   * null email therefore binds NULL, every comparison is unknown, and the result is an empty list
   * rather than the rows with no email.
   */
  @Override
  public List<HomeDevice> getAllByEmail(final String email) {
    final String _sql = "SELECT * FROM home_action_device WHERE user_email IN (?)";
    // The query object comes from Room's shared pool sized for one argument. It goes back to the
    // pool through release in the finally block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    // Passing null as the cancellation signal means nothing can cancel this query once it has
    // started.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Each column position is looked up by name once before the loop, and every row is then read
      // by position. The names must match the table exactly; alarm_station_serial and
      // alarm_station_model feed the SoltaVo locals.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "device_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndex(_cursor, "user_email");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
      final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndex(_cursor, "alarm_station_serial");
      final int _cursorIndexOfDeviceEntityCode = CursorUtil.getColumnIndex(_cursor, "device_entity_code");
      final int _cursorIndexOfSoltaVoModel = CursorUtil.getColumnIndex(_cursor, "alarm_station_model");
      final int _cursorIndexOfIotTopicRequest = CursorUtil.getColumnIndex(_cursor, "iot_topic_request");
      final int _cursorIndexOfActivateCommand = CursorUtil.getColumnIndex(_cursor, "activate_command");
      final int _cursorIndexOfDeactivateCommand = CursorUtil.getColumnIndex(_cursor, "deactivate_command");
      final int _cursorIndexOfOpenCommand = CursorUtil.getColumnIndex(_cursor, "open_command");
      final int _cursorIndexOfOpenPercentCommand = CursorUtil.getColumnIndex(_cursor, "open_percent_command");
      final int _cursorIndexOfStopCommand = CursorUtil.getColumnIndex(_cursor, "stop_command");
      final int _cursorIndexOfCloseCommand = CursorUtil.getColumnIndex(_cursor, "close_command");
      final int _cursorIndexOfAlarmSystemKey = CursorUtil.getColumnIndex(_cursor, "alarm_system_key");
      // The list is presized to the cursor's row count; a query with no matching rows returns an
      // empty list, never null.
      final List<HomeDevice> _result = new ArrayList<HomeDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HomeDevice _item;
        final long _tmpUid;
        // _tmpUid is a primitive long, so unlike the text columns it has no null branch.
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpDeviceName;
        // Each text column is checked with isNull first, so an SQL NULL is passed on explicitly as
        // a Java null in the HomeDevice.
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSortKey;
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _tmpSortKey = null;
        } else {
          _tmpSortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        final String _tmpSoltaVoSerial;
        if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
          _tmpSoltaVoSerial = null;
        } else {
          _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
        }
        final String _tmpDeviceEntityCode;
        if (_cursor.isNull(_cursorIndexOfDeviceEntityCode)) {
          _tmpDeviceEntityCode = null;
        } else {
          _tmpDeviceEntityCode = _cursor.getString(_cursorIndexOfDeviceEntityCode);
        }
        final String _tmpSoltaVoModel;
        if (_cursor.isNull(_cursorIndexOfSoltaVoModel)) {
          _tmpSoltaVoModel = null;
        } else {
          _tmpSoltaVoModel = _cursor.getString(_cursorIndexOfSoltaVoModel);
        }
        final String _tmpIotTopicRequest;
        if (_cursor.isNull(_cursorIndexOfIotTopicRequest)) {
          _tmpIotTopicRequest = null;
        } else {
          _tmpIotTopicRequest = _cursor.getString(_cursorIndexOfIotTopicRequest);
        }
        final String _tmpActivateCommand;
        if (_cursor.isNull(_cursorIndexOfActivateCommand)) {
          _tmpActivateCommand = null;
        } else {
          _tmpActivateCommand = _cursor.getString(_cursorIndexOfActivateCommand);
        }
        final String _tmpDeactivateCommand;
        if (_cursor.isNull(_cursorIndexOfDeactivateCommand)) {
          _tmpDeactivateCommand = null;
        } else {
          _tmpDeactivateCommand = _cursor.getString(_cursorIndexOfDeactivateCommand);
        }
        final String _tmpOpenCommand;
        if (_cursor.isNull(_cursorIndexOfOpenCommand)) {
          _tmpOpenCommand = null;
        } else {
          _tmpOpenCommand = _cursor.getString(_cursorIndexOfOpenCommand);
        }
        final String _tmpOpenPercentCommand;
        if (_cursor.isNull(_cursorIndexOfOpenPercentCommand)) {
          _tmpOpenPercentCommand = null;
        } else {
          _tmpOpenPercentCommand = _cursor.getString(_cursorIndexOfOpenPercentCommand);
        }
        final String _tmpStopCommand;
        if (_cursor.isNull(_cursorIndexOfStopCommand)) {
          _tmpStopCommand = null;
        } else {
          _tmpStopCommand = _cursor.getString(_cursorIndexOfStopCommand);
        }
        final String _tmpCloseCommand;
        if (_cursor.isNull(_cursorIndexOfCloseCommand)) {
          _tmpCloseCommand = null;
        } else {
          _tmpCloseCommand = _cursor.getString(_cursorIndexOfCloseCommand);
        }
        final String _tmpAlarmSystemKey;
        if (_cursor.isNull(_cursorIndexOfAlarmSystemKey)) {
          _tmpAlarmSystemKey = null;
        } else {
          _tmpAlarmSystemKey = _cursor.getString(_cursorIndexOfAlarmSystemKey);
        }
        // The arguments are passed by position in the order the locals are read, and that order
        // must match the HomeDevice constructor. Swapping two String parameters there would still
        // compile but would put values into the wrong fields, here and in the other three readers.
        _item = new HomeDevice(_tmpUid,_tmpDeviceName,_tmpUserEmail,_tmpSortKey,_tmpSoltaVoSerial,_tmpDeviceEntityCode,_tmpSoltaVoModel,_tmpIotTopicRequest,_tmpActivateCommand,_tmpDeactivateCommand,_tmpOpenCommand,_tmpOpenPercentCommand,_tmpStopCommand,_tmpCloseCommand,_tmpAlarmSystemKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on a normal return and on any
      // exception, so neither one leaks if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every device stored under one alarm_station_serial, using the same column mapping as
   * getAllByEmail. The comparison is plain equality, unlike the LIKE test in getByEntityAndSerial.
   */
  @Override
  public List<HomeDevice> getBySerial(final String serial) {
    // The serial is matched by exact equality. A null serial matches nothing and yields an empty
    // list.
    final String _sql = "SELECT * FROM home_action_device WHERE alarm_station_serial = ?";
    // The pooled query is sized for the single serial argument and goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "device_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndex(_cursor, "user_email");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
      final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndex(_cursor, "alarm_station_serial");
      final int _cursorIndexOfDeviceEntityCode = CursorUtil.getColumnIndex(_cursor, "device_entity_code");
      final int _cursorIndexOfSoltaVoModel = CursorUtil.getColumnIndex(_cursor, "alarm_station_model");
      final int _cursorIndexOfIotTopicRequest = CursorUtil.getColumnIndex(_cursor, "iot_topic_request");
      final int _cursorIndexOfActivateCommand = CursorUtil.getColumnIndex(_cursor, "activate_command");
      final int _cursorIndexOfDeactivateCommand = CursorUtil.getColumnIndex(_cursor, "deactivate_command");
      final int _cursorIndexOfOpenCommand = CursorUtil.getColumnIndex(_cursor, "open_command");
      final int _cursorIndexOfOpenPercentCommand = CursorUtil.getColumnIndex(_cursor, "open_percent_command");
      final int _cursorIndexOfStopCommand = CursorUtil.getColumnIndex(_cursor, "stop_command");
      final int _cursorIndexOfCloseCommand = CursorUtil.getColumnIndex(_cursor, "close_command");
      final int _cursorIndexOfAlarmSystemKey = CursorUtil.getColumnIndex(_cursor, "alarm_system_key");
      // Rows are added in the order SQLite returns them; without ORDER BY that order is not fixed.
      final List<HomeDevice> _result = new ArrayList<HomeDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HomeDevice _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSortKey;
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _tmpSortKey = null;
        } else {
          _tmpSortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        final String _tmpSoltaVoSerial;
        if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
          _tmpSoltaVoSerial = null;
        } else {
          _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
        }
        final String _tmpDeviceEntityCode;
        if (_cursor.isNull(_cursorIndexOfDeviceEntityCode)) {
          _tmpDeviceEntityCode = null;
        } else {
          _tmpDeviceEntityCode = _cursor.getString(_cursorIndexOfDeviceEntityCode);
        }
        final String _tmpSoltaVoModel;
        if (_cursor.isNull(_cursorIndexOfSoltaVoModel)) {
          _tmpSoltaVoModel = null;
        } else {
          _tmpSoltaVoModel = _cursor.getString(_cursorIndexOfSoltaVoModel);
        }
        final String _tmpIotTopicRequest;
        if (_cursor.isNull(_cursorIndexOfIotTopicRequest)) {
          _tmpIotTopicRequest = null;
        } else {
          _tmpIotTopicRequest = _cursor.getString(_cursorIndexOfIotTopicRequest);
        }
        final String _tmpActivateCommand;
        if (_cursor.isNull(_cursorIndexOfActivateCommand)) {
          _tmpActivateCommand = null;
        } else {
          _tmpActivateCommand = _cursor.getString(_cursorIndexOfActivateCommand);
        }
        final String _tmpDeactivateCommand;
        if (_cursor.isNull(_cursorIndexOfDeactivateCommand)) {
          _tmpDeactivateCommand = null;
        } else {
          _tmpDeactivateCommand = _cursor.getString(_cursorIndexOfDeactivateCommand);
        }
        final String _tmpOpenCommand;
        if (_cursor.isNull(_cursorIndexOfOpenCommand)) {
          _tmpOpenCommand = null;
        } else {
          _tmpOpenCommand = _cursor.getString(_cursorIndexOfOpenCommand);
        }
        final String _tmpOpenPercentCommand;
        if (_cursor.isNull(_cursorIndexOfOpenPercentCommand)) {
          _tmpOpenPercentCommand = null;
        } else {
          _tmpOpenPercentCommand = _cursor.getString(_cursorIndexOfOpenPercentCommand);
        }
        final String _tmpStopCommand;
        if (_cursor.isNull(_cursorIndexOfStopCommand)) {
          _tmpStopCommand = null;
        } else {
          _tmpStopCommand = _cursor.getString(_cursorIndexOfStopCommand);
        }
        final String _tmpCloseCommand;
        if (_cursor.isNull(_cursorIndexOfCloseCommand)) {
          _tmpCloseCommand = null;
        } else {
          _tmpCloseCommand = _cursor.getString(_cursorIndexOfCloseCommand);
        }
        final String _tmpAlarmSystemKey;
        if (_cursor.isNull(_cursorIndexOfAlarmSystemKey)) {
          _tmpAlarmSystemKey = null;
        } else {
          _tmpAlarmSystemKey = _cursor.getString(_cursorIndexOfAlarmSystemKey);
        }
        // This mapping must change together with the other readers and both binders whenever a
        // column is added or renamed.
        _item = new HomeDevice(_tmpUid,_tmpDeviceName,_tmpUserEmail,_tmpSortKey,_tmpSoltaVoSerial,_tmpDeviceEntityCode,_tmpSoltaVoModel,_tmpIotTopicRequest,_tmpActivateCommand,_tmpDeactivateCommand,_tmpOpenCommand,_tmpOpenPercentCommand,_tmpStopCommand,_tmpCloseCommand,_tmpAlarmSystemKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose device_entity_code and alarm_station_serial both match by LIKE, or
   * null when no row does. Because LIKE is used, % and _ inside the arguments act as wildcards,
   * and SQLite's default LIKE ignores case for ASCII letters, so a code of "ab" also matches a
   * stored "AB". A null in either argument makes that test unknown, and the method returns null.
   */
  @Override
  public HomeDevice getByEntityAndSerial(final String code, final String serial) {
    final String _sql = "SELECT * FROM home_action_device WHERE device_entity_code LIKE ? AND alarm_station_serial LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // _argIndex moves to 2 so the serial fills the second placeholder, after the code.
    _argIndex = 2;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "device_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndex(_cursor, "user_email");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
      final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndex(_cursor, "alarm_station_serial");
      final int _cursorIndexOfDeviceEntityCode = CursorUtil.getColumnIndex(_cursor, "device_entity_code");
      final int _cursorIndexOfSoltaVoModel = CursorUtil.getColumnIndex(_cursor, "alarm_station_model");
      final int _cursorIndexOfIotTopicRequest = CursorUtil.getColumnIndex(_cursor, "iot_topic_request");
      final int _cursorIndexOfActivateCommand = CursorUtil.getColumnIndex(_cursor, "activate_command");
      final int _cursorIndexOfDeactivateCommand = CursorUtil.getColumnIndex(_cursor, "deactivate_command");
      final int _cursorIndexOfOpenCommand = CursorUtil.getColumnIndex(_cursor, "open_command");
      final int _cursorIndexOfOpenPercentCommand = CursorUtil.getColumnIndex(_cursor, "open_percent_command");
      final int _cursorIndexOfStopCommand = CursorUtil.getColumnIndex(_cursor, "stop_command");
      final int _cursorIndexOfCloseCommand = CursorUtil.getColumnIndex(_cursor, "close_command");
      final int _cursorIndexOfAlarmSystemKey = CursorUtil.getColumnIndex(_cursor, "alarm_system_key");
      final HomeDevice _result;
      // Only the first row is mapped. If several rows match, the rest are ignored, and without
      // ORDER BY SQLite decides which row comes first.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSortKey;
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _tmpSortKey = null;
        } else {
          _tmpSortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        final String _tmpSoltaVoSerial;
        if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
          _tmpSoltaVoSerial = null;
        } else {
          _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
        }
        final String _tmpDeviceEntityCode;
        if (_cursor.isNull(_cursorIndexOfDeviceEntityCode)) {
          _tmpDeviceEntityCode = null;
        } else {
          _tmpDeviceEntityCode = _cursor.getString(_cursorIndexOfDeviceEntityCode);
        }
        final String _tmpSoltaVoModel;
        if (_cursor.isNull(_cursorIndexOfSoltaVoModel)) {
          _tmpSoltaVoModel = null;
        } else {
          _tmpSoltaVoModel = _cursor.getString(_cursorIndexOfSoltaVoModel);
        }
        final String _tmpIotTopicRequest;
        if (_cursor.isNull(_cursorIndexOfIotTopicRequest)) {
          _tmpIotTopicRequest = null;
        } else {
          _tmpIotTopicRequest = _cursor.getString(_cursorIndexOfIotTopicRequest);
        }
        final String _tmpActivateCommand;
        if (_cursor.isNull(_cursorIndexOfActivateCommand)) {
          _tmpActivateCommand = null;
        } else {
          _tmpActivateCommand = _cursor.getString(_cursorIndexOfActivateCommand);
        }
        final String _tmpDeactivateCommand;
        if (_cursor.isNull(_cursorIndexOfDeactivateCommand)) {
          _tmpDeactivateCommand = null;
        } else {
          _tmpDeactivateCommand = _cursor.getString(_cursorIndexOfDeactivateCommand);
        }
        final String _tmpOpenCommand;
        if (_cursor.isNull(_cursorIndexOfOpenCommand)) {
          _tmpOpenCommand = null;
        } else {
          _tmpOpenCommand = _cursor.getString(_cursorIndexOfOpenCommand);
        }
        final String _tmpOpenPercentCommand;
        if (_cursor.isNull(_cursorIndexOfOpenPercentCommand)) {
          _tmpOpenPercentCommand = null;
        } else {
          _tmpOpenPercentCommand = _cursor.getString(_cursorIndexOfOpenPercentCommand);
        }
        final String _tmpStopCommand;
        if (_cursor.isNull(_cursorIndexOfStopCommand)) {
          _tmpStopCommand = null;
        } else {
          _tmpStopCommand = _cursor.getString(_cursorIndexOfStopCommand);
        }
        final String _tmpCloseCommand;
        if (_cursor.isNull(_cursorIndexOfCloseCommand)) {
          _tmpCloseCommand = null;
        } else {
          _tmpCloseCommand = _cursor.getString(_cursorIndexOfCloseCommand);
        }
        final String _tmpAlarmSystemKey;
        if (_cursor.isNull(_cursorIndexOfAlarmSystemKey)) {
          _tmpAlarmSystemKey = null;
        } else {
          _tmpAlarmSystemKey = _cursor.getString(_cursorIndexOfAlarmSystemKey);
        }
        _result = new HomeDevice(_tmpUid,_tmpDeviceName,_tmpUserEmail,_tmpSortKey,_tmpSoltaVoSerial,_tmpDeviceEntityCode,_tmpSoltaVoModel,_tmpIotTopicRequest,_tmpActivateCommand,_tmpDeactivateCommand,_tmpOpenCommand,_tmpOpenPercentCommand,_tmpStopCommand,_tmpCloseCommand,_tmpAlarmSystemKey);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one device by uid and returns it, or null when no row has that uid. The single-value
   * IN acts as equality, and because the uid is bound as a long, no null argument can arise.
   */
  @Override
  public HomeDevice getById(final long uid) {
    final String _sql = "SELECT * FROM home_action_device WHERE uid IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndex(_cursor, "device_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndex(_cursor, "user_email");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
      final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndex(_cursor, "alarm_station_serial");
      final int _cursorIndexOfDeviceEntityCode = CursorUtil.getColumnIndex(_cursor, "device_entity_code");
      final int _cursorIndexOfSoltaVoModel = CursorUtil.getColumnIndex(_cursor, "alarm_station_model");
      final int _cursorIndexOfIotTopicRequest = CursorUtil.getColumnIndex(_cursor, "iot_topic_request");
      final int _cursorIndexOfActivateCommand = CursorUtil.getColumnIndex(_cursor, "activate_command");
      final int _cursorIndexOfDeactivateCommand = CursorUtil.getColumnIndex(_cursor, "deactivate_command");
      final int _cursorIndexOfOpenCommand = CursorUtil.getColumnIndex(_cursor, "open_command");
      final int _cursorIndexOfOpenPercentCommand = CursorUtil.getColumnIndex(_cursor, "open_percent_command");
      final int _cursorIndexOfStopCommand = CursorUtil.getColumnIndex(_cursor, "stop_command");
      final int _cursorIndexOfCloseCommand = CursorUtil.getColumnIndex(_cursor, "close_command");
      final int _cursorIndexOfAlarmSystemKey = CursorUtil.getColumnIndex(_cursor, "alarm_system_key");
      final HomeDevice _result;
      // Only the first row is mapped; any further rows with the same uid would be ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSortKey;
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _tmpSortKey = null;
        } else {
          _tmpSortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        final String _tmpSoltaVoSerial;
        if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
          _tmpSoltaVoSerial = null;
        } else {
          _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
        }
        final String _tmpDeviceEntityCode;
        if (_cursor.isNull(_cursorIndexOfDeviceEntityCode)) {
          _tmpDeviceEntityCode = null;
        } else {
          _tmpDeviceEntityCode = _cursor.getString(_cursorIndexOfDeviceEntityCode);
        }
        final String _tmpSoltaVoModel;
        if (_cursor.isNull(_cursorIndexOfSoltaVoModel)) {
          _tmpSoltaVoModel = null;
        } else {
          _tmpSoltaVoModel = _cursor.getString(_cursorIndexOfSoltaVoModel);
        }
        final String _tmpIotTopicRequest;
        if (_cursor.isNull(_cursorIndexOfIotTopicRequest)) {
          _tmpIotTopicRequest = null;
        } else {
          _tmpIotTopicRequest = _cursor.getString(_cursorIndexOfIotTopicRequest);
        }
        final String _tmpActivateCommand;
        if (_cursor.isNull(_cursorIndexOfActivateCommand)) {
          _tmpActivateCommand = null;
        } else {
          _tmpActivateCommand = _cursor.getString(_cursorIndexOfActivateCommand);
        }
        final String _tmpDeactivateCommand;
        if (_cursor.isNull(_cursorIndexOfDeactivateCommand)) {
          _tmpDeactivateCommand = null;
        } else {
          _tmpDeactivateCommand = _cursor.getString(_cursorIndexOfDeactivateCommand);
        }
        final String _tmpOpenCommand;
        if (_cursor.isNull(_cursorIndexOfOpenCommand)) {
          _tmpOpenCommand = null;
        } else {
          _tmpOpenCommand = _cursor.getString(_cursorIndexOfOpenCommand);
        }
        final String _tmpOpenPercentCommand;
        if (_cursor.isNull(_cursorIndexOfOpenPercentCommand)) {
          _tmpOpenPercentCommand = null;
        } else {
          _tmpOpenPercentCommand = _cursor.getString(_cursorIndexOfOpenPercentCommand);
        }
        final String _tmpStopCommand;
        if (_cursor.isNull(_cursorIndexOfStopCommand)) {
          _tmpStopCommand = null;
        } else {
          _tmpStopCommand = _cursor.getString(_cursorIndexOfStopCommand);
        }
        final String _tmpCloseCommand;
        if (_cursor.isNull(_cursorIndexOfCloseCommand)) {
          _tmpCloseCommand = null;
        } else {
          _tmpCloseCommand = _cursor.getString(_cursorIndexOfCloseCommand);
        }
        final String _tmpAlarmSystemKey;
        if (_cursor.isNull(_cursorIndexOfAlarmSystemKey)) {
          _tmpAlarmSystemKey = null;
        } else {
          _tmpAlarmSystemKey = _cursor.getString(_cursorIndexOfAlarmSystemKey);
        }
        _result = new HomeDevice(_tmpUid,_tmpDeviceName,_tmpUserEmail,_tmpSortKey,_tmpSoltaVoSerial,_tmpDeviceEntityCode,_tmpSoltaVoModel,_tmpIotTopicRequest,_tmpActivateCommand,_tmpDeactivateCommand,_tmpOpenCommand,_tmpOpenPercentCommand,_tmpStopCommand,_tmpCloseCommand,_tmpAlarmSystemKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Supplies the INSERT text and binds one HomeDevice into it. Bind indexes 1 to 15 follow the
   * column list in createQuery().
   */
  public static final class InsertAdapter extends EntityInsertionAdapter<HomeDevice> {
    public InsertAdapter(RoomDatabase __db) {
      super(__db);
    }

    /**
     * The text is compiled once into the shared statement and reused for every insert. INSERT OR
     * ABORT makes a constraint conflict, such as a repeated unique key, stop the statement and
     * throw, which rolls back insertAll's whole transaction.
     */
    @Override
    public final String createQuery() {
      return "INSERT OR ABORT INTO `home_action_device` (`uid`,`device_name`,`user_email`,`sort_key`,`alarm_station_serial`,`device_entity_code`,`alarm_station_model`,`iot_topic_request`,`activate_command`,`deactivate_command`,`open_command`,`open_percent_command`,`stop_command`,`close_command`,`alarm_system_key`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * nullif(?, 0) in the query turns a bound uid of 0 into NULL. A device whose uid is 0 is
     * therefore inserted with no explicit uid, while a device with uid 42 is stored with 42. The
     * other fourteen fields bind NULL whenever their getter returns null.
     */
    @Override
    public final void bind(SupportSQLiteStatement stmt, HomeDevice value) {
      stmt.bindLong(1, value.getUid());
      if (value.getDeviceName() == null) {
        stmt.bindNull(2);
      } else {
        stmt.bindString(2, value.getDeviceName());
      }
      if (value.getUserEmail() == null) {
        stmt.bindNull(3);
      } else {
        stmt.bindString(3, value.getUserEmail());
      }
      if (value.getSortKey() == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindString(4, value.getSortKey());
      }
      if (value.getSoltaVoSerial() == null) {
        stmt.bindNull(5);
      } else {
        stmt.bindString(5, value.getSoltaVoSerial());
      }
      if (value.getDeviceEntityCode() == null) {
        stmt.bindNull(6);
      } else {
        stmt.bindString(6, value.getDeviceEntityCode());
      }
      if (value.getSoltaVoModel() == null) {
        stmt.bindNull(7);
      } else {
        stmt.bindString(7, value.getSoltaVoModel());
      }
      if (value.getIotTopicRequest() == null) {
        stmt.bindNull(8);
      } else {
        stmt.bindString(8, value.getIotTopicRequest());
      }
      if (value.getActivateCommand() == null) {
        stmt.bindNull(9);
      } else {
        stmt.bindString(9, value.getActivateCommand());
      }
      if (value.getDeactivateCommand() == null) {
        stmt.bindNull(10);
      } else {
        stmt.bindString(10, value.getDeactivateCommand());
      }
      if (value.getOpenCommand() == null) {
        stmt.bindNull(11);
      } else {
        stmt.bindString(11, value.getOpenCommand());
      }
      if (value.getOpenPercentCommand() == null) {
        stmt.bindNull(12);
      } else {
        stmt.bindString(12, value.getOpenPercentCommand());
      }
      if (value.getStopCommand() == null) {
        stmt.bindNull(13);
      } else {
        stmt.bindString(13, value.getStopCommand());
      }
      if (value.getCloseCommand() == null) {
        stmt.bindNull(14);
      } else {
        stmt.bindString(14, value.getCloseCommand());
      }
      if (value.getAlarmSystemKey() == null) {
        stmt.bindNull(15);
      } else {
        stmt.bindString(15, value.getAlarmSystemKey());
      }
    }
  }

  /**
   * Deletes by uid alone and never reads the other fields of the device passed in. A device with
   * uid 7 removes the row with uid 7 whatever its other values are.
   */
  public static final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<HomeDevice> {
    public DeleteAdapter(RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      return "DELETE FROM `home_action_device` WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, HomeDevice value) {
      // The single placeholder in the DELETE is the uid, so this is the only binding the statement
      // needs.
      stmt.bindLong(1, value.getUid());
    }
  }

  /**
   * Overwrites all fifteen columns of the row found by uid. A null field writes NULL over the
   * stored value, so the device passed in must carry the current value of any column that should
   * keep it.
   */
  public static final class UpdateAdapter extends EntityDeletionOrUpdateAdapter<HomeDevice> {
    public UpdateAdapter(RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      // UPDATE OR ABORT throws on a constraint conflict, which rolls back the enclosing update
      // transaction and any items already updated in it.
      return "UPDATE OR ABORT `home_action_device` SET `uid` = ?,`device_name` = ?,`user_email` = ?,`sort_key` = ?,`alarm_station_serial` = ?,`device_entity_code` = ?,`alarm_station_model` = ?,`iot_topic_request` = ?,`activate_command` = ?,`deactivate_command` = ?,`open_command` = ?,`open_percent_command` = ?,`stop_command` = ?,`close_command` = ?,`alarm_system_key` = ? WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, HomeDevice value) {
      stmt.bindLong(1, value.getUid());
      if (value.getDeviceName() == null) {
        stmt.bindNull(2);
      } else {
        stmt.bindString(2, value.getDeviceName());
      }
      if (value.getUserEmail() == null) {
        stmt.bindNull(3);
      } else {
        stmt.bindString(3, value.getUserEmail());
      }
      if (value.getSortKey() == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindString(4, value.getSortKey());
      }
      if (value.getSoltaVoSerial() == null) {
        stmt.bindNull(5);
      } else {
        stmt.bindString(5, value.getSoltaVoSerial());
      }
      if (value.getDeviceEntityCode() == null) {
        stmt.bindNull(6);
      } else {
        stmt.bindString(6, value.getDeviceEntityCode());
      }
      if (value.getSoltaVoModel() == null) {
        stmt.bindNull(7);
      } else {
        stmt.bindString(7, value.getSoltaVoModel());
      }
      if (value.getIotTopicRequest() == null) {
        stmt.bindNull(8);
      } else {
        stmt.bindString(8, value.getIotTopicRequest());
      }
      if (value.getActivateCommand() == null) {
        stmt.bindNull(9);
      } else {
        stmt.bindString(9, value.getActivateCommand());
      }
      if (value.getDeactivateCommand() == null) {
        stmt.bindNull(10);
      } else {
        stmt.bindString(10, value.getDeactivateCommand());
      }
      if (value.getOpenCommand() == null) {
        stmt.bindNull(11);
      } else {
        stmt.bindString(11, value.getOpenCommand());
      }
      if (value.getOpenPercentCommand() == null) {
        stmt.bindNull(12);
      } else {
        stmt.bindString(12, value.getOpenPercentCommand());
      }
      if (value.getStopCommand() == null) {
        stmt.bindNull(13);
      } else {
        stmt.bindString(13, value.getStopCommand());
      }
      if (value.getCloseCommand() == null) {
        stmt.bindNull(14);
      } else {
        stmt.bindString(14, value.getCloseCommand());
      }
      if (value.getAlarmSystemKey() == null) {
        stmt.bindNull(15);
      } else {
        stmt.bindString(15, value.getAlarmSystemKey());
      }
      // Index 16 is the WHERE uid and is bound from the same getUid as index 1. The key is
      // therefore written back unchanged, and this adapter cannot move a device to another uid.
      stmt.bindLong(16, value.getUid());
    }
  }

  /**
   * Holds the one-column name update used by update(String, long). As a shared statement it is
   * compiled once and handed out through acquire and release; placeholder 1 is the name and
   * placeholder 2 is the uid.
   */
  public static final class UpdateNameStatement extends SharedSQLiteStatement {
    public UpdateNameStatement(RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      return "UPDATE home_action_device SET device_name=? WHERE uid = ?";
    }
  }
}
