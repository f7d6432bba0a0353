/*
 * Lets Room write purchase rows by binding each PurchaseEntity's fields, in placeholder order,
 * into an INSERT OR REPLACE. A row that clashes with a stored one under a uniqueness constraint
 * replaces it instead of raising a conflict error.
 */
package app.billing.dao;

import androidx.room.EntityInsertionAdapter;

import br.virtus.jfl.amiot.billing.database.BillingDatabase;
import br.virtus.jfl.amiot.billing.database.PurchaseEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PurchaseInsertionAdapter extends EntityInsertionAdapter<PurchaseEntity> {
    public PurchaseInsertionAdapter(BillingDatabase billingDatabase) {
        super(billingDatabase);
    }

    @Override 
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `purchase` (`order_id`,`user_id`,`user_identity_id`,`sku`,`platform_type`,`status`,`purchaseTime`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override 
    public final void bind(SupportSQLiteStatement statement, PurchaseEntity item) {
        // Placeholders are 1-based and follow the column list in createQuery. Reordering either
        // side without the other would put values into the wrong columns.
        PurchaseEntity purchaseEntity = (PurchaseEntity) item;
        String orderId = purchaseEntity.orderId;
        // Nullable strings go through bindNull instead of being handed to bindString, so a missing
        // field is stored as SQL NULL.
        if (orderId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, orderId);
        }
        String userId = purchaseEntity.userId;
        if (userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, userId);
        }
        String userIdentityId = purchaseEntity.userIdentityId;
        if (userIdentityId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, userIdentityId);
        }
        String sku = purchaseEntity.sku;
        if (sku == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, sku);
        }
        String platformType = purchaseEntity.purchaseToken;
        if (platformType == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, platformType);
        }
        // Status and purchase time get no null check and go straight to bindLong as integers.
        statement.bindLong(6, purchaseEntity.status);
        statement.bindLong(7, purchaseEntity.purchaseTime);
    }
}
