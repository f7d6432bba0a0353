/*
 * Builds and opens the SQLite store behind the billing database: schema version 1 with four
 * tables, subscription, purchase, company and company-association, which are created on first run
 * and checked column by column against what the entities expect. createOpenHelper wires a
 * RoomOpenHelper delegate that Room calls to create, open, validate and migrate the file. onOpen
 * then hands the live connection to the invalidation tracker that createInvalidationTracker builds
 * for the same four tables. The three DAO getters each build their DAO lazily and share it
 * afterwards, and clearAllTables empties all four tables in one transaction before compacting the
 * file.
 */
package br.virtus.jfl.amiot.billing.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingDatabase_Impl extends BillingDatabase {
    /**
     * Created by the matching getter on first use; volatile so a thread reading it outside the
     * lock sees either null or a fully built DAO.
     */
    public volatile SubscriptionDao_Impl subscriptionDao;
    public volatile PurchaseDao_Impl purchaseDao;
    public volatile CompanyDao_Impl companyDao;

    /**
     * Returns an open helper whose callbacks are the delegate below, so schema creation,
     * validation and opening all pass through it.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 1 is the schema version. A file at another version goes through Room's migration
        // path, and getAutoMigrations adds no steps to that path.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(final SupportSQLiteDatabase db) {
                // order_id alone is the key, so a second row with the same order_id conflicts
                // rather than adding a row. The three nullable INTEGER columns are the only ones
                // allowed to be empty.
                db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`order_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `user_identity_id` TEXT NOT NULL, `sku` TEXT NOT NULL, `platform_type` TEXT NOT NULL, `state` INTEGER NOT NULL, `start_time_millis` INTEGER, `expiry_time_millis` INTEGER, `is_auto_renewing` INTEGER NOT NULL, `is_acknowledged` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `purchase_token` TEXT NOT NULL, PRIMARY KEY(`order_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `purchase` (`order_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `user_identity_id` TEXT NOT NULL, `sku` TEXT NOT NULL, `platform_type` TEXT NOT NULL, `status` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, PRIMARY KEY(`order_id`))");
                // last_logo_modification_millis is stored as TEXT here and in the check below, so
                // changing it to INTEGER in one place only would fail validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `company` (`user_id` TEXT NOT NULL, `company_name` TEXT NOT NULL, `company_web_site` TEXT NOT NULL, `company_code` TEXT NOT NULL, `primary_color` TEXT NOT NULL, `secondary_color` TEXT NOT NULL, `entry_text_color` TEXT NOT NULL, `logo_url` TEXT NOT NULL, `last_logo_modification_millis` TEXT NOT NULL, `entry_background_color` TEXT NOT NULL, `employee_list` TEXT NOT NULL, `subscription_status` INTEGER, `validated` INTEGER, `expiration_date` INTEGER, `user_identity_id` TEXT NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`user_id`))");
                // The hyphen in company-association makes the backticks required in every
                // statement that names this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `company-association` (`associated_user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, PRIMARY KEY(`associated_user_id`))");
                // Room reads the identity hash stored under id 42 to tell whether the file was
                // built from this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash is the same string passed as the first hash to RoomOpenHelper
                // below, so the two must change together whenever the schema does.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6fc2f81e3dafe7eca8fe090019bbdd46')");
            }
            @Override
            public final void dropAllTables(final SupportSQLiteDatabase db) {
                // Drops the same four tables that createAllTables makes, leaving room_master_table
                // in place.
                db.execSQL("DROP TABLE IF EXISTS `subscription`");
                db.execSQL("DROP TABLE IF EXISTS `purchase`");
                db.execSQL("DROP TABLE IF EXISTS `company`");
                db.execSQL("DROP TABLE IF EXISTS `company-association`");
                if(BillingDatabase_Impl.this.mCallbacks != null) {
                    final int size = BillingDatabase_Impl.this.mCallbacks.size();
                    for(int i = 0; i < size; i++){
                        ((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i)).getClass();
                    }
                }
            }
            @Override
            public final void onCreate(final SupportSQLiteDatabase db) {
                if(BillingDatabase_Impl.this.mCallbacks != null) {
                    final int size = BillingDatabase_Impl.this.mCallbacks.size();
                    for(int i = 0; i < size; i++){
                        ((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i)).getClass();
                    }
                }
            }
            @Override
            public final void onOpen(final SupportSQLiteDatabase db) {
                // The connection must be stored and the tracker set up before any query relies on
                // change notifications for these tables.
                BillingDatabase_Impl.this.mDatabase = db;
                BillingDatabase_Impl.this.internalInitInvalidationTracker(db);
                if(BillingDatabase_Impl.this.mCallbacks != null) {
                    final int size = BillingDatabase_Impl.this.mCallbacks.size();
                    for(int i = 0; i < size; i++){
                        ((RoomDatabase.Callback)BillingDatabase_Impl.this.mCallbacks.get(i)).getClass();
                    }
                }
            }
            @Override
            public final void onPreMigrate(final SupportSQLiteDatabase db) {

            }
            @Override
            public final void onPostMigrate(final SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers that may be left after migrations; none
                // of the four tables here is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }
            // Checks the four tables in a fixed order and returns at the first mismatch, naming
            // the table and its entity class and printing the expected and found layouts. Only
            // when all four match does it report success.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {

                final HashMap hashMap_1 = new HashMap<String, TableInfo.Column>(12);
                // Arguments are name, SQL type, NOT NULL, position in the primary key (1 for the
                // only key column, 0 for all others), default value and origin flag. These must
                // agree with the CREATE statement above.
                hashMap_1.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 1, null, 1));
                hashMap_1.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
                hashMap_1.put("user_identity_id", new TableInfo.Column("user_identity_id", "TEXT", true, 0, null, 1));
                hashMap_1.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
                hashMap_1.put("platform_type", new TableInfo.Column("platform_type", "TEXT", true, 0, null, 1));
                hashMap_1.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                // Passing false for NOT NULL here matches the nullable start_time_millis in the
                // CREATE statement. Marking it true in one place only makes validation fail.
                hashMap_1.put("start_time_millis", new TableInfo.Column("start_time_millis", "INTEGER", false, 0, null, 1));
                hashMap_1.put("expiry_time_millis", new TableInfo.Column("expiry_time_millis", "INTEGER", false, 0, null, 1));
                hashMap_1.put("is_auto_renewing", new TableInfo.Column("is_auto_renewing", "INTEGER", true, 0, null, 1));
                hashMap_1.put("is_acknowledged", new TableInfo.Column("is_acknowledged", "INTEGER", true, 0, null, 1));
                hashMap_1.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, 1));
                hashMap_1.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", true, 0, null, 1));

                final HashSet hashSet_1 = new HashSet<>(0);

                final HashSet hashSet2 = new HashSet<>(0);

                // The two empty sets declare that no foreign keys and no indices are expected on
                // this table.
                final TableInfo expectedSubscription = new TableInfo("subscription", hashMap_1, hashSet_1, hashSet2);
                // Reads the live table's columns from the open file, so a table created by an
                // earlier app build is compared exactly as it exists on disk.
                final TableInfo existingSubscription = TableInfo.read(db, "subscription");

                // A single differing attribute in any column, such as type, nullability or key
                // position, is enough to fail here.
                if (!expectedSubscription.equals(existingSubscription)) {
                    return new RoomOpenHelper.ValidationResult(false, "subscription(br.virtus.jfl.amiot.billing.database.SubscriptionEntity).\n Expected:\n" + expectedSubscription + "\n Found:\n" + existingSubscription);
                }

                final HashMap hashMap_2 = new HashMap<String, TableInfo.Column>(7);
                hashMap_2.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 1, null, 1));
                hashMap_2.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
                hashMap_2.put("user_identity_id", new TableInfo.Column("user_identity_id", "TEXT", true, 0, null, 1));
                hashMap_2.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
                hashMap_2.put("platform_type", new TableInfo.Column("platform_type", "TEXT", true, 0, null, 1));
                hashMap_2.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                hashMap_2.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));

                final HashSet hashSet_2 = new HashSet<>(0);

                final HashSet hashSet2_2 = new HashSet<>(0);

                final TableInfo expectedPurchase = new TableInfo("purchase", hashMap_2, hashSet_2, hashSet2_2);
                final TableInfo existingPurchase = TableInfo.read(db, "purchase");

                if (!expectedPurchase.equals(existingPurchase)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase(br.virtus.jfl.amiot.billing.database.PurchaseEntity).\n Expected:\n" + expectedPurchase + "\n Found:\n" + existingPurchase);
                }

                // Capacity 16 matches the sixteen columns of the company table. It is only a
                // sizing hint: the checks still hold if the count drifts.
                final HashMap hashMap_3 = new HashMap<String, TableInfo.Column>(16);
                hashMap_3.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                hashMap_3.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0, null, 1));
                hashMap_3.put("company_web_site", new TableInfo.Column("company_web_site", "TEXT", true, 0, null, 1));
                hashMap_3.put("company_code", new TableInfo.Column("company_code", "TEXT", true, 0, null, 1));
                hashMap_3.put("primary_color", new TableInfo.Column("primary_color", "TEXT", true, 0, null, 1));
                hashMap_3.put("secondary_color", new TableInfo.Column("secondary_color", "TEXT", true, 0, null, 1));
                hashMap_3.put("entry_text_color", new TableInfo.Column("entry_text_color", "TEXT", true, 0, null, 1));
                hashMap_3.put("logo_url", new TableInfo.Column("logo_url", "TEXT", true, 0, null, 1));
                hashMap_3.put("last_logo_modification_millis", new TableInfo.Column("last_logo_modification_millis", "TEXT", true, 0, null, 1));
                hashMap_3.put("entry_background_color", new TableInfo.Column("entry_background_color", "TEXT", true, 0, null, 1));
                hashMap_3.put("employee_list", new TableInfo.Column("employee_list", "TEXT", true, 0, null, 1));
                hashMap_3.put("subscription_status", new TableInfo.Column("subscription_status", "INTEGER", false, 0, null, 1));
                hashMap_3.put("validated", new TableInfo.Column("validated", "INTEGER", false, 0, null, 1));
                hashMap_3.put("expiration_date", new TableInfo.Column("expiration_date", "INTEGER", false, 0, null, 1));
                hashMap_3.put("user_identity_id", new TableInfo.Column("user_identity_id", "TEXT", true, 0, null, 1));
                hashMap_3.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));

                final HashSet hashSet_3 = new HashSet<>(0);

                final HashSet hashSet_3_2 = new HashSet<>(0);

                final TableInfo expectedCompany = new TableInfo("company", hashMap_3, hashSet_3, hashSet_3_2);
                final TableInfo existingCompany = TableInfo.read(db, "company");

                if (!expectedCompany.equals(existingCompany)) {
                    return new RoomOpenHelper.ValidationResult(false, "company(br.virtus.jfl.amiot.billing.database.CompanyEntity).\n Expected:\n" + expectedCompany + "\n Found:\n" + existingCompany);
                }

                final HashMap hashMap_4 = new HashMap<String, TableInfo.Column>(3);
                hashMap_4.put("associated_user_id", new TableInfo.Column("associated_user_id", "TEXT", true, 1, null, 1));
                hashMap_4.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
                hashMap_4.put("user_email", new TableInfo.Column("user_email", "TEXT", true, 0, null, 1));

                final HashSet hashSet_4 = new HashSet<>(0);

                final HashSet hashSet_4_2 = new HashSet<>(0);

                final TableInfo expectedAssociation = new TableInfo("company-association", hashMap_4, hashSet_4, hashSet_4_2);
                final TableInfo existingAssociation = TableInfo.read(db, "company-association");

                if (!expectedAssociation.equals(existingAssociation)) {
                    // This entity's class is named from a package other than the billing.database
                    // package named for the other three.
                    return new RoomOpenHelper.ValidationResult(false, "company-association(br.virtus.jfl.amiot.domain.CompanyAssociationEntity).\n Expected:\n" + expectedAssociation + "\n Found:\n" + existingAssociation);
                }

                // A null message means no mismatch was found.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6fc2f81e3dafe7eca8fe090019bbdd46", "301a73f768d2db78810b76b193227f2a");
        final Context context = configuration.context;
        // Fails before any helper is built, so a configuration without a context never reaches the
        // file system.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        ((FrameworkSQLiteOpenHelperFactory) configuration.sqliteOpenHelperFactory).getClass();
        // configuration.name selects the database file, and openHelper supplies the create, open
        // and validate callbacks.
        return new FrameworkSQLiteOpenHelper(context, configuration.name, openHelper, false, false);
    }

    @Override
    public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list: no automatic migration steps are supplied between schema versions.
        return Arrays.asList();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, meaning none of them needs a type converter supplied at
        // build time.
        final HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();;
        typeConvertersMap.put(PurchaseDao.class, Collections.emptyList());
        typeConvertersMap.put(SubscriptionDao.class, Collections.emptyList());
        typeConvertersMap.put(CompanyDao.class, Collections.emptyList());
        return typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap hashMap_1 = new HashMap(0);
        final HashMap hashMap_2 = new HashMap(0);
        // The two empty maps mean no shadow tables or views to translate. Observers can watch only
        // the four named tables.
        return new InvalidationTracker((RoomDatabase)this, hashMap_1, hashMap_2, "subscription", "purchase", "company", "company-association");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, because the deletes and the VACUUM below block on
        // disk I/O.
        super.assertNotMainThread();

        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();

        try {
            // All four deletes share one transaction, so a failing DELETE leaves every table as it
            // was instead of half-cleared.
            super.beginTransaction();
            db.execSQL("DELETE FROM `subscription`");
            db.execSQL("DELETE FROM `purchase`");
            db.execSQL("DELETE FROM `company`");
            db.execSQL("DELETE FROM `company-association`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE throws, so the transaction is always closed and rolled back
            // unless marked successful.
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back to the main file before it is
            // compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open, and the deleted space is then not reclaimed on this call.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final PurchaseDao purchaseDao() {
        if (this.purchaseDao != null) {
            return this.purchaseDao;
        }
        synchronized (this) {
            // A second thread that waited on the lock finds the DAO already built here and returns
            // it instead of replacing it.
            if (this.purchaseDao == null) {
                this.purchaseDao = new PurchaseDao_Impl(this);
            }
            return this.purchaseDao;
        }
    }

    @Override
    public final SubscriptionDao subscriptionDao() {
        if (this.subscriptionDao != null) {
            return this.subscriptionDao;
        }
        synchronized (this) {
            if (this.subscriptionDao == null) {
                this.subscriptionDao = new SubscriptionDao_Impl(this);
            }
            return this.subscriptionDao;
        }
    }

    @Override
    public final CompanyDao companyDao() {
        if (this.companyDao != null) {
            return this.companyDao;
        }
        synchronized (this) {
            if (this.companyDao == null) {
                this.companyDao = new CompanyDao_Impl(this);
            }
            return this.companyDao;
        }
    }
}
