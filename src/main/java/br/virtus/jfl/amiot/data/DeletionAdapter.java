package br.virtus.jfl.amiot.data;

import androidx.room.RoomDatabase;
import androidx.room.e_2;

import br.virtus.jfl.amiot.domain.ScheduledTask;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes scheduled_task rows by id alone; every other field of the task is ignored.
 */
public final class DeletionAdapter extends e_2 {
  public DeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String b() {
    return "DELETE FROM `scheduled_task` WHERE `id` = ?";
  }

  @Override
  public void d(SupportSQLiteStatement statement, Object entity) {
    // An entity that is not a ScheduledTask throws ClassCastException.
    statement.bindLong(1, ((ScheduledTask) entity).getId());
  }
}
