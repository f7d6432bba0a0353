/*
 * Lets Room delete a subscription row by order id; only the entity's order id is read and bound
 * into the single placeholder.
 */
package app.billing.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;

import br.virtus.jfl.amiot.billing.database.BillingDatabase;
import br.virtus.jfl.amiot.billing.database.SubscriptionEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SubscriptionDeletionAdapter extends EntityDeletionOrUpdateAdapter<SubscriptionEntity> {
    public SubscriptionDeletionAdapter(BillingDatabase billingDatabase) {
        super(billingDatabase);
    }

    @Override 
    public final String createQuery() {
        return "DELETE FROM `subscription` WHERE `order_id` = ?";
    }

    @Override 
    public final void bind(SupportSQLiteStatement statement, SubscriptionEntity item) {
        String orderId = ((SubscriptionEntity) item).orderId;
        // A null id binds SQL NULL, and `order_id = NULL` never holds in SQL, so such an entity
        // deletes no row.
        if (orderId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, orderId);
        }
    }
}
