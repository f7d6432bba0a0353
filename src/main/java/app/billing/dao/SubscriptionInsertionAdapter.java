/*
 * Lets Room store subscription rows: bind copies twelve SubscriptionEntity fields into the
 * numbered placeholders of an INSERT OR REPLACE. A subscription that clashes with a stored row
 * under a uniqueness constraint therefore overwrites that row rather than failing. String and Long
 * fields that may be null are written as SQL NULL, and the two flags are written as integers.
 */
package app.billing.dao;

import androidx.room.EntityInsertionAdapter;

import br.virtus.jfl.amiot.billing.database.BillingDatabase;
import br.virtus.jfl.amiot.billing.database.SubscriptionEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SubscriptionInsertionAdapter extends EntityInsertionAdapter<SubscriptionEntity> {
    public SubscriptionInsertionAdapter(BillingDatabase billingDatabase) {
        super(billingDatabase);
    }

    @Override 
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `subscription` (`order_id`,`user_id`,`user_identity_id`,`sku`,`platform_type`,`state`,`start_time_millis`,`expiry_time_millis`,`is_auto_renewing`,`is_acknowledged`,`package_name`,`purchase_token`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override 
    public final void bind(SupportSQLiteStatement statement, SubscriptionEntity item) {
        // Placeholder numbers are 1-based and must match the column order in createQuery. Adding a
        // column means updating both the column list and every index that follows it.
        SubscriptionEntity subscriptionEntity = (SubscriptionEntity) item;
        String orderId = subscriptionEntity.orderId;
        if (orderId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, orderId);
        }
        String userId = subscriptionEntity.userId;
        if (userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, userId);
        }
        String userIdentityId = subscriptionEntity.userIdentityId;
        if (userIdentityId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, userIdentityId);
        }
        String sku = subscriptionEntity.sku;
        if (sku == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, sku);
        }
        String platformType = subscriptionEntity.platformType;
        if (platformType == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, platformType);
        }
        statement.bindLong(6, subscriptionEntity.state);
        // The times are read into Long locals and checked for null before bindLong unboxes them. A
        // null time is therefore stored as SQL NULL instead of throwing NullPointerException.
        Long startTimeMillis = subscriptionEntity.startTimeMillis;
        if (startTimeMillis == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, startTimeMillis);
        }
        Long expiryTimeMillis = subscriptionEntity.expiryTimeMillis;
        if (expiryTimeMillis == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, expiryTimeMillis);
        }
        // SQLite has no boolean type, so the flags are stored as 1 for true and 0 for false;
        // readers must compare against those integers.
        statement.bindLong(9, subscriptionEntity.isAutoRenewing ? 1L : 0L);
        statement.bindLong(10, subscriptionEntity.isAcknowledged ? 1L : 0L);
        String packageName = subscriptionEntity.packageName;
        if (packageName == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, packageName);
        }
        String purchaseToken = subscriptionEntity.purchaseToken;
        if (purchaseToken == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, purchaseToken);
        }
    }
}
