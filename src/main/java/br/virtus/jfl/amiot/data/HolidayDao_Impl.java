/*
 * Stores and reads Holiday rows in the holiday table through Room, holding one insert, one delete
 * and one update adapter built on the same RoomDatabase. Each write method wraps its adapter call
 * in a transaction that is marked successful only after the call returns, so a thrown exception
 * ends it without committing. The name goes in as text through Converters.fromEntities and is
 * rebuilt with toEntities when getBySerial reads rows back, so the two conversions must stay
 * mirror images.
 */
package br.virtus.jfl.amiot.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import br.virtus.jfl.amiot.domain.Converters;
import br.virtus.jfl.amiot.domain.Entities;
import br.virtus.jfl.amiot.domain.Holiday;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HolidayDao_Impl implements HolidayDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Holiday> insertAdapter;

    public final HolidayDeleteAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<Holiday> updateAdapter;

    public final Converters converters = new Converters();

    public HolidayDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Holiday>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new Holiday is not stored under
                // the literal key 0; OR REPLACE overwrites an existing row with the same key.
                return "INSERT OR REPLACE INTO `holiday` (`id`,`name`,`date`,`alarm_station_serial`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Holiday value) {
                // Placeholders are numbered from 1 in the INSERT's column order; a null name, date
                // or serial is bound as SQL NULL.
                stmt.bindLong(1, value.getId());
                final String _tmp;
                _tmp = converters.fromEntities(value.getName());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getDate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDate());
                }
                if (value.getSoltaVoSerial() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSoltaVoSerial());
                }
            }
        };
        this.deleteAdapter = new HolidayDeleteAdapter(database);
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Holiday>(database) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement and undoes its changes if a constraint fails; the
                // id is set to the same value it is matched on, so an update never changes a row's
                // key.
                return "UPDATE OR ABORT `holiday` SET `id` = ?,`name` = ?,`date` = ?,`alarm_station_serial` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Holiday value) {
                stmt.bindLong(1, value.getId());
                final String _tmp;
                _tmp = converters.fromEntities(value.getName());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getDate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDate());
                }
                if (value.getSoltaVoSerial() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSoltaVoSerial());
                }
                // The same id fills the WHERE clause, so updating a Holiday whose id is not stored
                // changes no rows.
                stmt.bindLong(5, value.getId());
            }
        };
    }

    @Override
    public void insertAll(Holiday... holidays) {
        // Room's guard against blocking database access from inside a suspending transaction; it
        // throws instead of running the write there.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(holidays);
            // Marking success before endTransaction is what commits; if the insert throws, this
            // line is skipped and the finally block ends the transaction with its changes
            // discarded.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(Holiday... holiday) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple binds and runs the DELETE once per Holiday, so all deletions of one
            // call commit or roll back together.
            deleteAdapter.handleMultiple(holiday);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(Holiday holiday) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(holiday);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Holiday> getBySerial(String soltaVoSerial) {
        // The serial is matched by exact equality. A null serial matches no rows.
        final String _sql = "SELECT * FROM holiday WHERE alarm_station_serial = ?";
        // The statement comes from Room's pool and must be released after use, which the finally
        // block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (soltaVoSerial == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, soltaVoSerial);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement, null);
        try {
            // Column positions are resolved once before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfSoltaVoSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_station_serial");
            // Sizing the list to the row count avoids regrowth; zero rows gives an empty list,
            // never null.
            final List<Holiday> _result = new ArrayList<Holiday>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Holiday _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Entities _tmpName;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfName);
                }
                // A null name column is still passed to toEntities, so that converter decides what
                // a missing name becomes.
                _tmpName = converters.toEntities(_tmp);
                final String _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null;
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                }
                final String _tmpSoltaVoSerial;
                if (_cursor.isNull(_cursorIndexOfSoltaVoSerial)) {
                    _tmpSoltaVoSerial = null;
                } else {
                    _tmpSoltaVoSerial = _cursor.getString(_cursorIndexOfSoltaVoSerial);
                }
                _item = new Holiday(_tmpId,_tmpName,_tmpDate,_tmpSoltaVoSerial);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // Returns an empty list because the DAO creates its own Converters instance instead of
        // taking one from the database.
        return Collections.emptyList();
    }
}
