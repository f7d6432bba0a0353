/*
 * Reads and writes the `purchase` table through Room. insert and delete each pass a whole list to
 * an adapter built once in the constructor. They run it inside a single transaction, so a list is
 * stored or removed as one unit. getByUserId runs a parameterized select and maps each cursor row
 * to a PurchaseEntity by column name.
 */
package br.virtus.jfl.amiot.billing.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.billing.dao.PurchaseDeletionAdapter;
import app.billing.dao.PurchaseInsertionAdapter;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link PurchaseDao} implementation with simple Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
    public final RoomDatabase database;
    // Both adapters are built once against the same database and reused on every call.
    public final PurchaseInsertionAdapter insertionAdapter;
    public final PurchaseDeletionAdapter deletionAdapter;

    public PurchaseDao_Impl(final BillingDatabase db) {
        database = db;
        insertionAdapter = new PurchaseInsertionAdapter(db);
        deletionAdapter = new PurchaseDeletionAdapter(db);
        new AtomicBoolean(false);
    }

    @Override
    public final void delete(List<PurchaseEntity> purchases) {
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list is deleted in one transaction. If any row fails, endTransaction runs
            // without success having been marked, and every deletion in the list is rolled back.
            deletionAdapter.handleMultiple(purchases);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final ArrayList<PurchaseEntity> getByUserId(String userId) {
        // Taken from Room's query pool with one argument slot. It is released in the finally block
        // so the pool can reuse it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM purchase WHERE user_id = ?", 1);
        // A null userId binds NULL. Because `user_id = NULL` matches no row, the method then
        // returns an empty list.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        ArrayList<PurchaseEntity> list;
        try {
            // Column indexes are looked up by name once, before the loop. If a column is missing,
            // this throws before any row is read.
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int userIdentityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_identity_id");
            int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
            int platformTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "platform_type");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int purchaseTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseTime");
            // Sized to the row count, so the list never grows while it is filled.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String orderId = cursor.isNull(orderIdIndex) ? null : cursor.getString(orderIdIndex);
                String rowUserId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                String userIdentityId = cursor.isNull(userIdentityIdIndex) ? null : cursor.getString(userIdentityIdIndex);
                String sku = cursor.isNull(skuIndex) ? null : cursor.getString(skuIndex);
                String platformType = cursor.isNull(platformTypeIndex) ? null : cursor.getString(platformTypeIndex);
                // status and purchaseTime are read as primitives with no null check, unlike the
                // text columns above.
                int status = cursor.getInt(statusIndex);
                long purchaseTime = cursor.getLong(purchaseTimeIndex);
                list.add(new PurchaseEntity(orderId, rowUserId, userIdentityId, sku, platformType, status, purchaseTime));
            }
        } finally {
            // The cursor is closed and the query released even when mapping throws, so the pooled
            // query is not leaked.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public final void insert(List<PurchaseEntity> purchases) {
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Every entity in the list is inserted within one transaction, so a failure rolls back
            // the whole batch.
            insertionAdapter.insert(purchases);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
