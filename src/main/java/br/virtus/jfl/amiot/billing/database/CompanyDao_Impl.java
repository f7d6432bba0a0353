package br.virtus.jfl.amiot.billing.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import l2.f_2;

/**
 * {@link CompanyDao} implementation with simple Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CompanyDao_Impl implements CompanyDao {
  public final RoomDatabase database;

  public final CompanyConverters converters;

  public final EntityInsertionAdapter<CompanyEntity> insertAdapter;

  public final DeleteCompanyQuery deleteAdapter;

  public CompanyDao_Impl(RoomDatabase database) {
    this.converters = new CompanyConverters();
    this.database = database;
    // INSERT OR REPLACE makes a row that clashes with an existing one overwrite it instead of
    // failing. The sixteen placeholders must stay in the same order as this column list and the
    // bind indexes below.
    this.insertAdapter = new EntityInsertionAdapter<CompanyEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `company` (`user_id`,`company_name`,`company_web_site`,`company_code`,`primary_color`,`secondary_color`,`entry_text_color`,`logo_url`,`last_logo_modification_millis`,`entry_background_color`,`employee_list`,`subscription_status`,`validated`,`expiration_date`,`user_identity_id`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, CompanyEntity value) {
        // Bind indexes are 1-based and follow the column order of createQuery: 1 is user_id and 16
        // is version. Every field has its own null branch, so reordering the columns means
        // renumbering each pair of calls.
        if (value.getId() == null) {
          stmt.h0(1);
        } else {
          br.virtus.jfl.amiot.R(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.h0(2);
        } else {
          br.virtus.jfl.amiot.R(2, value.getName());
        }
        if (value.getWebSite() == null) {
          stmt.h0(3);
        } else {
          br.virtus.jfl.amiot.R(3, value.getWebSite());
        }
        if (value.getCode() == null) {
          stmt.h0(4);
        } else {
          br.virtus.jfl.amiot.R(4, value.getCode());
        }
        if (value.getPrimaryColor() == null) {
          stmt.h0(5);
        } else {
          br.virtus.jfl.amiot.R(5, value.getPrimaryColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.h0(6);
        } else {
          br.virtus.jfl.amiot.R(6, value.getSecondaryColor());
        }
        if (value.getEntryTextColor() == null) {
          stmt.h0(7);
        } else {
          br.virtus.jfl.amiot.R(7, value.getEntryTextColor());
        }
        if (value.getLogoUrl() == null) {
          stmt.h0(8);
        } else {
          br.virtus.jfl.amiot.R(8, value.getLogoUrl());
        }
        if (value.getLastLogoModificationMillis() == null) {
          stmt.h0(9);
        } else {
          br.virtus.jfl.amiot.R(9, value.getLastLogoModificationMillis());
        }
        if (value.getEntryBackgroundColor() == null) {
          stmt.h0(10);
        } else {
          br.virtus.jfl.amiot.R(10, value.getEntryBackgroundColor());
        }
        String _tmp;
        final List<Map<String, String>> _tmpEmployeeList;
        _tmpEmployeeList = value.getEmployeeList();
        // The employee list goes through CompanyConverters as a single string before binding. If
        // the converter returns null, column 11 takes the null branch like the plain fields.
        _tmp = converters.listMap2String(_tmpEmployeeList);
        if (_tmp == null) {
          stmt.h0(11);
        } else {
          br.virtus.jfl.amiot.R(11, _tmp);
        }
        if (value.getSubscriptionStatus() == null) {
          stmt.h0(12);
        } else {
          // Columns 12 to 14 go through a different bind call than the string-valued columns
          // around them.
          stmt.Z(12, value.getSubscriptionStatus());
        }
        if (value.getValidated() == null) {
          stmt.h0(13);
        } else {
          stmt.Z(13, value.getValidated());
        }
        if (value.getExpirationDateMillis() == null) {
          stmt.h0(14);
        } else {
          stmt.Z(14, value.getExpirationDateMillis());
        }
        if (value.getUserIdentityId() == null) {
          stmt.h0(15);
        } else {
          br.virtus.jfl.amiot.R(15, value.getUserIdentityId());
        }
        if (value.getVersion() == null) {
          stmt.h0(16);
        } else {
          br.virtus.jfl.amiot.R(16, value.getVersion());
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
    // The whole insert is one transaction. setTransactionSuccessful is reached only if the adapter
    // returns normally, so endTransaction in finally drops the write on any exception.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteById(final String userId) {
    database.assertNotSuspendingTransaction();
    // The statement is shared and acquired from deleteAdapter. It is released in finally after
    // endTransaction, so it goes back for reuse even when execution throws.
    final f_2 stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    if (userId == null) {
      stmt.h0(_argIndex);
    } else {
      br.virtus.jfl.amiot.R(_argIndex, userId);
    }
    database.beginTransaction();
    try {
      stmt.k();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(stmt);
    }
  }
}
