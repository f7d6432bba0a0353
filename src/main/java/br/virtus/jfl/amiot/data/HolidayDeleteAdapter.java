/*
 * Room adapter that deletes a holiday row by its id; HolidayDao_Impl uses it as its delete adapter
 * and runs it once per entity.
 */
package br.virtus.jfl.amiot.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import br.virtus.jfl.amiot.domain.Holiday;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HolidayDeleteAdapter extends EntityDeletionOrUpdateAdapter<Holiday> {
    public HolidayDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `holiday` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Holiday entity) {
        // Only the id is bound, so the Holiday's other fields play no part in choosing the row.
        statement.bindLong(1, entity.getId());
    }
}
