/*
 * Describes one DBFlow database to the framework: the constructor registers the category and
 * reminder adapters with the holder, and the overrides report fixed settings, which are version 2,
 * stored on disk, and without foreign keys, consistency checks or backup.
 */
package com.raizlabs.android.dbflow.config;

import com.midevik.reminder.storage.StorageStub;
import com.midevik.reminder.database.table.CategoryAdapter;
import com.midevik.reminder.database.table.ReminderAdapter;

public final class DatabaseInfolucidnap_reminder_db_v2_Database extends DatabaseDefinition {
  public DatabaseInfolucidnap_reminder_db_v2_Database(DatabaseHolder holder) {
    // Each adapter receives this definition as its owning database.
    addModelAdapter(new CategoryAdapter(this), holder);
    addModelAdapter(new ReminderAdapter(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return StorageStub.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // The framework compares this with the stored version to decide whether upgrade steps run.
    return 2;
  }

  @Override
  public final String getDatabaseName() {
    // Because isInMemory returns false, this name is used for the on-disk database.
    return "midevik_reminder_db_v2";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
