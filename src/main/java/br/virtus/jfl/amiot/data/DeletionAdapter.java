/*
 * Room adapter that deletes scheduled tasks: it binds each task's id into a single-row DELETE
 * keyed on id, so only the id of the task passed in matters.
 */
package br.virtus.jfl.amiot.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import br.virtus.jfl.amiot.domain.ScheduledTask;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeletionAdapter extends EntityDeletionOrUpdateAdapter<ScheduledTask> {
  public DeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `scheduled_task` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ScheduledTask entity) {
    statement.bindLong(1, entity.getId());
  }
}
