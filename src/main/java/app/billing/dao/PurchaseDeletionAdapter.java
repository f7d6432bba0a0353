/*
 * Lets Room delete a purchase row by order id: only the entity's order id is bound into the single
 * placeholder, so the other fields play no part.
 */
package app.billing.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;

import br.virtus.jfl.amiot.billing.database.BillingDatabase;
import br.virtus.jfl.amiot.billing.database.PurchaseEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PurchaseDeletionAdapter extends EntityDeletionOrUpdateAdapter<PurchaseEntity> {
    public PurchaseDeletionAdapter(BillingDatabase billingDatabase) {
        super(billingDatabase);
    }

    @Override 
    public final String createQuery() {
        return "DELETE FROM `purchase` WHERE `order_id` = ?";
    }

    @Override 
    public final void bind(SupportSQLiteStatement statement, PurchaseEntity item) {
        String orderId = ((PurchaseEntity) item).orderId;
        // A null id binds SQL NULL, and because `order_id = NULL` is never true in SQL, such an
        // entity deletes no row.
        if (orderId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, orderId);
        }
    }
}
