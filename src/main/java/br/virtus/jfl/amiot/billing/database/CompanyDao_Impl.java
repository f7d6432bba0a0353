/*
 * Stores and removes company rows in the `company` table through Room. The constructor builds one
 * insert helper and one shared delete statement against the given database, and both public
 * methods reuse them. insert writes the whole entity as an insert-or-replace. deleteById removes
 * rows whose user_id matches. Each write runs inside a transaction that is begun and ended on that
 * same database. Before binding, the converters instance flattens the employee list into a single
 * text column.
 */
package br.virtus.jfl.amiot.billing.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * {@link CompanyDao} implementation with simple Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CompanyDao_Impl implements CompanyDao {
  public final RoomDatabase database;

  // One instance is shared by every bind call. It turns the employee list into the text stored in
  // column 11.
  public final CompanyConverters converters;

  // The SQL uses INSERT OR REPLACE, so an entity that conflicts with an existing row on a unique
  // or primary key overwrites that row instead of failing.
  public final EntityInsertionAdapter<CompanyEntity> insertAdapter;

  // A shared delete statement, acquired and released once per deleteById call.
  public final DeleteCompanyQuery deleteAdapter;

  public CompanyDao_Impl(RoomDatabase database) {
    this.converters = new CompanyConverters();
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<CompanyEntity>(database) {
      @Override
      public String createQuery() {
        // The sixteen placeholders map by position to the index numbers used in bind. Reordering a
        // column here means changing the matching bind index as well.
        return "INSERT OR REPLACE INTO `company` (`user_id`,`company_name`,`company_web_site`,`company_code`,`primary_color`,`secondary_color`,`entry_text_color`,`logo_url`,`last_logo_modification_millis`,`entry_background_color`,`employee_list`,`subscription_status`,`validated`,`expiration_date`,`user_identity_id`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getWebSite() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWebSite());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecondaryColor());
        }
        if (value.getEntryTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEntryTextColor());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogoUrl());
        }
        if (value.getLastLogoModificationMillis() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastLogoModificationMillis());
        }
        if (value.getEntryBackgroundColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEntryBackgroundColor());
        }
        String _tmp;
        final List<Map<String, String>> _tmpEmployeeList;
        _tmpEmployeeList = value.getEmployeeList();
        // Whatever the converter returns is stored as is, and a null result becomes NULL in column
        // 11.
        _tmp = converters.listMap2String(_tmpEmployeeList);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getSubscriptionStatus() == null) {
          stmt.bindNull(12);
        } else {
          // Subscription status, validated and expiration date are bound with bindLong, so they
          // are stored as SQLite integers, not text.
          stmt.bindLong(12, value.getSubscriptionStatus());
        }
        if (value.getValidated() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getValidated());
        }
        if (value.getExpirationDateMillis() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getExpirationDateMillis());
        }
        if (value.getUserIdentityId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserIdentityId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVersion());
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteAdapter = new DeleteCompanyQuery(database);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public void insert(final CompanyEntity model) {
    // Room rejects this blocking write when it is called from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
      // finally block rolls the write back.
      insertAdapter.insert(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteById(final String userId) {
    database.assertNotSuspendingTransaction();
    // The statement is shared and must be released in the finally block so the next call can
    // acquire it again.
    final SupportSQLiteStatement stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    // A null userId binds NULL. In SQL `user_id IN (NULL)` is never true, so nothing is deleted.
    if (userId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, userId);
    }
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released only after the transaction ends, so the statement is not reused while it is still
      // part of this write.
      deleteAdapter.release(stmt);
    }
  }
}
