/*
 * Supplies the one-placeholder delete statement that Room compiles once and shares between calls;
 * the placeholder takes the user id whose company rows are removed.
 */
package br.virtus.jfl.amiot.billing.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Room query to delete company on DB.
 */
public final class DeleteCompanyQuery extends SharedSQLiteStatement {
    public DeleteCompanyQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM company WHERE user_id IN (?)";
        return query;
    }
}
