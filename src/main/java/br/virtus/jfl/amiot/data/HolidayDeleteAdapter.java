package br.virtus.jfl.amiot.data;

import androidx.room.RoomDatabase;
import androidx.room.e_2;

import br.virtus.jfl.amiot.domain.Holiday;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes by id alone; the other fields of the holiday passed in play no part.
 */
public final class HolidayDeleteAdapter extends e_2 {
    public HolidayDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String b() {
        return "DELETE FROM `holiday` WHERE `id` = ?";
    }

    @Override
    public void d(SupportSQLiteStatement statement, Object entity) {
        statement.bindLong(1, ((Holiday) entity).getId());
    }
}
