package app.billing.dao;

import androidx.room.e_2;

import br.virtus.jfl.amiot.billing.database.BillingDatabase;
import br.virtus.jfl.amiot.billing.database.PurchaseEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PurchaseDeletionAdapter extends e_2 {
    public PurchaseDeletionAdapter(BillingDatabase billingDatabase) {
        super(billingDatabase);
    }

    @Override 
    public final String b() {
        return "DELETE FROM `purchase` WHERE `order_id` = ?";
    }

    @Override 
    public final void d(SupportSQLiteStatement statement, Object item) {
        String orderId = ((PurchaseEntity) item).orderId;
        if (orderId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, orderId);
        }
    }
}
