/*
 * Reads and writes the `subscription` table through Room. insert and delete hand a whole list to
 * adapters built once in the constructor and run it inside one transaction. getByUserId selects a
 * user's rows and rebuilds each SubscriptionEntity from twelve columns. Text and time columns keep
 * SQL NULL as Java null. The state and the two flag columns are read as primitives, with the flags
 * turned into booleans.
 */
package br.virtus.jfl.amiot.billing.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.billing.dao.SubscriptionDeletionAdapter;
import app.billing.dao.SubscriptionInsertionAdapter;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link SubscriptionDao} implementation with simple Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionDao_Impl implements SubscriptionDao {
    public final RoomDatabase database;
    public final SubscriptionInsertionAdapter insertionAdapter;
    // Built once against the same database as the insertion adapter and reused by every delete
    // call.
    public final SubscriptionDeletionAdapter deletionAdapter;

    public SubscriptionDao_Impl(final BillingDatabase db) {
        database = db;
        insertionAdapter = new SubscriptionInsertionAdapter(db);
        deletionAdapter = new SubscriptionDeletionAdapter(db);
        new AtomicBoolean(false);
    }

    @Override
    public final void delete(List<SubscriptionEntity> subscriptions) {
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All subscriptions in the list are removed in one transaction. If any removal throws,
            // the whole list is rolled back.
            deletionAdapter.handleMultiple(subscriptions);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final ArrayList<SubscriptionEntity> getByUserId(String userId) {
        // A pooled query with one argument slot. It is released in the finally block after the
        // cursor closes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subscription WHERE user_id = ?", 1);
        // A null userId binds NULL, which matches no row through `=`, so the result is empty.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        ArrayList<SubscriptionEntity> list;
        try {
            // Indexes are resolved by column name before reading rows. A missing column throws
            // before the list is created.
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int userIdentityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_identity_id");
            int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
            int platformTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "platform_type");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time_millis");
            int expiryTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_time_millis");
            int autoRenewingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_auto_renewing");
            int acknowledgedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_acknowledged");
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            int purchaseTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_token");
            // Pre-sized to the row count to avoid resizing during the loop.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String orderId = cursor.isNull(orderIdIndex) ? null : cursor.getString(orderIdIndex);
                String rowUserId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                String userIdentityId = cursor.isNull(userIdentityIdIndex) ? null : cursor.getString(userIdentityIdIndex);
                String sku = cursor.isNull(skuIndex) ? null : cursor.getString(skuIndex);
                String platformType = cursor.isNull(platformTypeIndex) ? null : cursor.getString(platformTypeIndex);
                // state is read as an int with no null check, while the two time columns below
                // keep NULL as a null Long.
                int state = cursor.getInt(stateIndex);
                // Boxing happens only for non-null cells. For example, a NULL expiry_time_millis
                // yields a null expiryTimeMillis, not 0.
                Long startTimeMillis = cursor.isNull(startTimeIndex) ? null : Long.valueOf(cursor.getLong(startTimeIndex));
                Long expiryTimeMillis = cursor.isNull(expiryTimeIndex) ? null : Long.valueOf(cursor.getLong(expiryTimeIndex));
                // The flags are stored as integers. Any non-zero value reads as true, so 1 gives
                // true and 0 gives false.
                boolean autoRenewing = cursor.getInt(autoRenewingIndex) != 0;
                boolean acknowledged = cursor.getInt(acknowledgedIndex) != 0;
                String packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                String purchaseToken = cursor.isNull(purchaseTokenIndex) ? null : cursor.getString(purchaseTokenIndex);
                // The arguments are positional and must stay in the order of the
                // SubscriptionEntity constructor; the two Long times and the two booleans are easy
                // to swap by mistake.
                list.add(new SubscriptionEntity(orderId, rowUserId, userIdentityId, sku, platformType, state,
                        startTimeMillis, expiryTimeMillis, autoRenewing, acknowledged, packageName, purchaseToken));
            }
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the pooled query returned.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public final void insert(List<SubscriptionEntity> subscriptions) {
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a failure partway leaves none of
            // it stored.
            insertionAdapter.insert(subscriptions);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
